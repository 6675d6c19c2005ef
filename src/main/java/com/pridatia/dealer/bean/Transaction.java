/*
 * Describes one page of wallet transactions, using TransactionItemData for each entry alongside
 * the total and the page size.
 */
package com.pridatia.dealer.bean;

import java.util.List;

/**
 * A page of wallet transactions.
 */
public class Transaction {
    private int total;
    private int per_page;
    private List<TransactionItemData> data;

    public int getTotal() {
        return total;
    }

    public int getPer_page() {
        return per_page;
    }

    public List<TransactionItemData> getData() {
        return data;
    }
}

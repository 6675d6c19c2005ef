/*
 * Holds one bank card as parsed from a response: id, account, bank_name and logo, read only
 * through getters.
 */
package com.pridatia.dealer.bean;

/**
 * A bound bank card.
 */
public class BankModel {
    private int id;
    private String account;
    private String bank_name;
    private String logo;

    public int getId() {
        return id;
    }

    public String getAccount() {
        return account;
    }

    public String getBank_name() {
        return bank_name;
    }

    public String getLogo() {
        return logo;
    }
}

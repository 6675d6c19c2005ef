/*
 * Carries a chosen bank card's id, account and bank name between screens. Unlike the response
 * beans it has setters, so it is filled field by field.
 */
package com.pridatia.dealer.event;

/**
 * The bank card to withdraw to.
 */
public class BankCardEvent {
    private int id;
    private String account;
    private String bank_name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }
}

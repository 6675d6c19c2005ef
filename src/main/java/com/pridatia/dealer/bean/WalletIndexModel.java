/*
 * Holds wallet figures as a plain bean: String amounts mixed with double amounts, a bank count and
 * a ratio. The accessors only read and write fields.
 */
package com.pridatia.dealer.bean;

public class WalletIndexModel {

    /**
     * money and money_frozen are Strings while promote_money and money_f are doubles, so combining
     * them needs parsing first; a non-numeric string throws NumberFormatException.
     */
    private String money;
    private double promote_money;
    private String money_frozen;
    private double money_f;
    private int bank_num;
    private double order_promote_ratio;

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public double getPromote_money() {
        return promote_money;
    }

    public void setPromote_money(double promote_money) {
        this.promote_money = promote_money;
    }

    public String getMoney_frozen() {
        return money_frozen;
    }

    public void setMoney_frozen(String money_frozen) {
        this.money_frozen = money_frozen;
    }

    public double getMoney_f() {
        return money_f;
    }

    public void setMoney_f(double money_f) {
        this.money_f = money_f;
    }

    public int getBank_num() {
        return bank_num;
    }

    public void setBank_num(int bank_num) {
        this.bank_num = bank_num;
    }

    public double getOrder_promote_ratio() {
        return order_promote_ratio;
    }

    public void setOrder_promote_ratio(double order_promote_ratio) {
        this.order_promote_ratio = order_promote_ratio;
    }
}

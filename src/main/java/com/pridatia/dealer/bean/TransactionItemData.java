/*
 * Holds one wallet transaction's id, amount, time, message and status text. It implements
 * Serializable and has only primitive and String fields, so it can go through Java serialization,
 * for example into an Intent, with no extra work.
 */
package com.pridatia.dealer.bean;

import java.io.Serializable;

/**
 * One transaction of the wallet.
 */
public class TransactionItemData implements Serializable {
    private int id;
    private double money;
    private String add_time;
    private String msg;
    private String status_text;

    public int getId() {
        return id;
    }

    public double getMoney() {
        return money;
    }

    public String getAdd_time() {
        return add_time;
    }

    public String getMsg() {
        return msg;
    }

    public String getStatus_text() {
        return status_text;
    }
}

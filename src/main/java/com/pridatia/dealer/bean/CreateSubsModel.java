/*
 * Holds the id, order_sn and order_price of a newly created subscription order as parsed, read
 * only through getters.
 */
package com.pridatia.dealer.bean;

/**
 * A subscription order just created.
 */
public class CreateSubsModel {
    private int id;
    private String order_price;
    private String order_sn;

    public int getId() {
        return id;
    }

    public String getOrder_price() {
        return order_price;
    }

    public String getOrder_sn() {
        return order_sn;
    }
}

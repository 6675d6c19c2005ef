/*
 * Holds a created top-up order: its id, its serial number, and its price as a double.
 */
package com.pridatia.dealer.bean;

/**
 * A top-up order.
 */
public class TopUpModel {
    private int id;
    private String order_sn;
    private double order_price;

    public int getId() {
        return id;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public double getOrder_price() {
        return order_price;
    }
}

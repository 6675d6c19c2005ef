package com.pridatia.dealer.bean;

/**
 * One step of an order's history.
 */
public class OrderStatusModel {
    private String msg;
    private String add_time;

    public String getMsg() {
        return msg;
    }

    public String getAdd_time() {
        return add_time;
    }
}

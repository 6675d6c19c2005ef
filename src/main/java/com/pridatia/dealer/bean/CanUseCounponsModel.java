/*
 * Holds one coupon with its id plus money, min_money and the start and end use times, all kept as
 * text. It is Serializable so it can be passed in an Intent.
 */
package com.pridatia.dealer.bean;

import java.io.Serializable;

/**
 * A coupon that can pay part of an order.
 */
public class CanUseCounponsModel implements Serializable {
    private int id;
    private String money;
    private String min_money;
    private String start_use_time;
    private String end_use_time;

    public int getId() {
        return id;
    }

    public String getMoney() {
        return money;
    }

    public String getMin_money() {
        return min_money;
    }

    public String getStart_use_time() {
        return start_use_time;
    }

    public String getEnd_use_time() {
        return end_use_time;
    }
}

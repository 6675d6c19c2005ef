/*
 * Holds one page of amounts waiting for settlement: total and per_page describe the paging, and
 * data holds one DataBean per amount. No shown method assigns a field, so each getter returns 0 or
 * null until the fields are filled from outside.
 */
package com.pridatia.dealer.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A page of amounts waiting for settlement.
 */
public class DealAmountModel {
    private int total;
    private int per_page;
    private List<DataBean> data;

    public int getTotal() {
        return total;
    }

    public int getPer_page() {
        return per_page;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Only the row type is Serializable, so a single amount can go through Java serialization but
     * the page cannot. money is a double, so sums of it can carry binary rounding.
     */
    public static class DataBean implements Serializable {
        private int id;
        private double money;
        private String add_time;
        private String msg;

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
    }
}

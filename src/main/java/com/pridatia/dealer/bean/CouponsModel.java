/*
 * Holds one page of the member's coupons: total and per_page give the paging and data holds the
 * rows. Unlike CanUseCounponsModel, these rows carry no id, add use_scene, and are not
 * Serializable.
 */
package com.pridatia.dealer.bean;

import java.util.List;

/**
 * A page of the member's coupons.
 */
public class CouponsModel {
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

    public static class DataBean {
        private String money;
        private String min_money;
        private String start_use_time;
        private String end_use_time;
        /**
         * An int code whose meanings are not given here.
         */
        private int use_scene;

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

        public int getUse_scene() {
            return use_scene;
        }
    }
}

/*
 * Holds one page of promotion earnings: total and per_page give the paging, and data holds rows
 * with id, money, msg and add_time. money is a double here, unlike the string promote_money of
 * PromoteEarningModel.
 */
package com.pridatia.dealer.bean;

import java.util.List;

/**
 * A page of promotion earnings.
 */
public class PromoteDetailData {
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
        private int id;
        private double money;
        private String msg;
        private String add_time;

        public int getId() {
            return id;
        }

        public double getMoney() {
            return money;
        }

        public String getMsg() {
            return msg;
        }

        public String getAdd_time() {
            return add_time;
        }
    }
}

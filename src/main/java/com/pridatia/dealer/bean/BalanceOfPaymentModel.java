/*
 * Holds one page of a paged list: total and per_page describe the paging and data holds that
 * page's rows. Only DataBean is Serializable, so a single row can be passed between screens but
 * the page as a whole cannot.
 */
package com.pridatia.dealer.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A page of income and expense.
 */
public class BalanceOfPaymentModel {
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

    public static class DataBean implements Serializable {
        private int id;
        /**
         * money is a number, while remaining stays as the text received.
         */
        private double money;
        private String remaining;
        private String msg;
        private String confirm_time;
        /**
         * source and frozen_status are int codes whose meanings are not defined here.
         */
        private int source;
        private int frozen_status;

        public int getId() {
            return id;
        }

        public double getMoney() {
            return money;
        }

        public String getRemaining() {
            return remaining;
        }

        public String getMsg() {
            return msg;
        }

        public String getConfirm_time() {
            return confirm_time;
        }

        public int getSource() {
            return source;
        }

        public int getFrozen_status() {
            return frozen_status;
        }
    }
}

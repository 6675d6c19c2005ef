/*
 * Holds one page of buyers sold to before. total and per_page give the paging, and data holds one
 * row per buyer with logo, proposer and phone, all read-only.
 */
package com.pridatia.dealer.bean;

import java.util.List;

/**
 * A page of buyers sold to before.
 */
public class HistoryBuyerModel {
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
        private String logo;
        private String proposer;
        private String phone;

        public String getLogo() {
            return logo;
        }

        public String getProposer() {
            return proposer;
        }

        public String getPhone() {
            return phone;
        }
    }
}

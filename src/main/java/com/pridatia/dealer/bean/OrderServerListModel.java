/*
 * Holds one page of sales or purchases: total and per_page give the paging, and data holds rows.
 * Each row has id, add_time, a logo and repair_name, product, order_price, status and order_sn.
 */
package com.pridatia.dealer.bean;

import java.util.List;

/**
 * A page of sales or purchases.
 */
public class OrderServerListModel {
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
        private String add_time;
        private String logo;
        private String repair_name;
        /**
         * A list of string lists whose entries carry no names, so code reading it depends on the
         * position of each entry. An empty or short inner list has to be checked before indexing
         * into it.
         */
        private List<List<String>> product;
        private String order_price;
        private int status;
        private String order_sn;

        public int getId() {
            return id;
        }

        public String getAdd_time() {
            return add_time;
        }

        public String getLogo() {
            return logo;
        }

        public String getRepair_name() {
            return repair_name;
        }

        public List<List<String>> getProduct() {
            return product;
        }

        public String getOrder_price() {
            return order_price;
        }

        public int getStatus() {
            return status;
        }

        public String getOrder_sn() {
            return order_sn;
        }
    }
}

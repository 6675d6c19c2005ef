/*
 * Holds one page of the shop's orders: total and per_page give the paging, and data holds one
 * DataBean per order. Each row is a summary with id, order_sn, status, add_time, order_price and
 * consignee, not the full order.
 */
package com.pridatia.dealer.bean;

import java.util.List;

/**
 * A page of the shop's orders.
 */
public class OrderListModel {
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
        private String order_sn;
        private int status;
        private String add_time;
        private String order_price;
        private String consignee;
        /**
         * A row has room for only one product_image, product_name and product_num, so it shows a
         * single product. order_price is text and has to be parsed before any arithmetic.
         */
        private String product_image;
        private String product_name;
        private int product_num;

        public int getId() {
            return id;
        }

        public String getOrder_sn() {
            return order_sn;
        }

        public int getStatus() {
            return status;
        }

        public String getAdd_time() {
            return add_time;
        }

        public String getOrder_price() {
            return order_price;
        }

        public String getConsignee() {
            return consignee;
        }

        public String getProduct_image() {
            return product_image;
        }

        public String getProduct_name() {
            return product_name;
        }

        public int getProduct_num() {
            return product_num;
        }
    }
}

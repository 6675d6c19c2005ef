/*
 * Holds a sale being made: its id, its order_price as text, and product_server, one
 * ProductServerBean per goods line. Each line has its order_id, product_id, name, price, count and
 * images. Only the line type is Serializable, so single lines can go through Java serialization on
 * their own while the sale itself cannot.
 */
package com.pridatia.dealer.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A sale being made, with its goods.
 */
public class SaleProductInfoModel {
    private int id;
    private String order_price;
    private List<ProductServerBean> product_server;

    public int getId() {
        return id;
    }

    public String getOrder_price() {
        return order_price;
    }

    public List<ProductServerBean> getProduct_server() {
        return product_server;
    }

    public static class ProductServerBean implements Serializable {
        private int id;
        private int order_id;
        private int product_id;
        private String product_name;
        /**
         * product_price is text while product_num is an int, so a line total needs the price
         * parsed first.
         */
        private String product_price;
        private int product_num;
        private String product_image;
        /**
         * img is a list of image strings beside the single product_image string; the class keeps
         * both without relating them.
         */
        private List<String> img;

        public int getId() {
            return id;
        }

        public int getOrder_id() {
            return order_id;
        }

        public int getProduct_id() {
            return product_id;
        }

        public String getProduct_name() {
            return product_name;
        }

        public String getProduct_price() {
            return product_price;
        }

        public int getProduct_num() {
            return product_num;
        }

        public String getProduct_image() {
            return product_image;
        }

        public List<String> getImg() {
            return img;
        }
    }
}

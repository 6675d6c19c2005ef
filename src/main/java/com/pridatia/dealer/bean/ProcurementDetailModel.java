/*
 * Holds one sale or purchase in detail. It names two parties, one by obj_logo and obj_name and one
 * by merchant_logo and merchant_name. It then gives order_price, status, order_sn and add_time,
 * and a goods list with each product's name, image, price and count.
 */
package com.pridatia.dealer.bean;

import java.util.List;

/**
 * A sale or purchase with its goods.
 */
public class ProcurementDetailModel {
    private int id;
    private String obj_logo;
    private String obj_name;
    private String merchant_logo;
    private String merchant_name;
    /**
     * order_price is text like each product_price below, and nothing here recomputes it from the
     * goods, so the total and the lines are read separately.
     */
    private String order_price;
    private int status;
    private String order_sn;
    private String add_time;
    private List<GoodsBean> goods;

    public int getId() {
        return id;
    }

    public String getObj_logo() {
        return obj_logo;
    }

    public String getObj_name() {
        return obj_name;
    }

    public String getMerchant_logo() {
        return merchant_logo;
    }

    public String getMerchant_name() {
        return merchant_name;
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

    public String getAdd_time() {
        return add_time;
    }

    public List<GoodsBean> getGoods() {
        return goods;
    }

    public static class GoodsBean {
        private String product_name;
        private String product_image;
        private String product_price;
        /**
         * product_num is an int count while product_price is text, so a line total needs
         * product_price parsed first.
         */
        private int product_num;

        public String getProduct_name() {
            return product_name;
        }

        public String getProduct_image() {
            return product_image;
        }

        public String getProduct_price() {
            return product_price;
        }

        public int getProduct_num() {
            return product_num;
        }
    }
}

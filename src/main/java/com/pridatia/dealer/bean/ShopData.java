/*
 * Describes one page of shops, each with its logo, name, order count, category, position and
 * storefront link. There are no setters, and anything not filled reflectively keeps its Java
 * default (0, 0.0 or null).
 */
package com.pridatia.dealer.bean;

import java.util.List;

/**
 * A page of shops.
 */
public class ShopData {
    private int total;
    private int per_page;
    private List<Shop> data;

    public int getTotal() {
        return total;
    }

    public int getPer_page() {
        return per_page;
    }

    public List<Shop> getData() {
        return data;
    }

    public static class Shop {
        private String logo;
        private String dealer_name;
        private int order_num;
        private String cate_name;
        /**
         * Latitude and longitude are doubles; both read 0.0 when not supplied, so a missing
         * position looks like the point 0,0.
         */
        private double lat;
        private double lon;
        private String shop_url;

        public String getLogo() {
            return logo;
        }

        public String getDealer_name() {
            return dealer_name;
        }

        public int getOrder_num() {
            return order_num;
        }

        public String getCate_name() {
            return cate_name;
        }

        public double getLat() {
            return lat;
        }

        public double getLon() {
            return lon;
        }

        public String getShop_url() {
            return shop_url;
        }
    }
}

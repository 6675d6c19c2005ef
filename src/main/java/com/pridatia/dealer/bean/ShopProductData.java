/*
 * Describes one page of storefront goods, each with its main image, name, retail price and link.
 * The fields are only read here.
 */
package com.pridatia.dealer.bean;

import java.util.List;

/**
 * A page of storefront goods.
 */
public class ShopProductData {
    private int total;
    private int per_page;
    private List<ShopProduct> data;

    public int getTotal() {
        return total;
    }

    public int getPer_page() {
        return per_page;
    }

    public List<ShopProduct> getData() {
        return data;
    }

    public static class ShopProduct {
        private String main_images;
        private String goods_name;
        /**
         * The price is kept as a string, so it shows exactly as supplied and must be parsed before
         * any calculation.
         */
        private String retail_price;
        private String good_url;

        public String getMain_images() {
            return main_images;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getRetail_price() {
            return retail_price;
        }

        public String getGood_url() {
            return good_url;
        }
    }
}

/*
 * Models one saved goods item in five parts. goodsInfo holds names, images, prices and stock,
 * goods_cate its single category, and goods_class the groups it belongs to. goodsSpec holds the
 * spec items chosen, and goods_spec_price one row of price and stock per spec combination. All
 * parts are read through getters only, and any part left unfilled is null, so each needs checking
 * before it is read through.
 */
package com.pridatia.dealer.bean;

import java.util.List;

/**
 * A goods item as saved: its info, category, groups, specs and the price of each spec combination.
 */
public class GoodsDetail {
    private GoodsInfoBean goodsInfo;
    private GoodsCateBean goods_cate;
    private List<GoodsClassBean> goods_class;
    /**
     * Holds the specs and items the goods uses, while goods_spec_price holds the price and stock
     * for each combination of those items. Changing one list without the other leaves combinations
     * with no price row, or price rows with no matching items.
     */
    private List<GoodsSpecBean> goodsSpec;
    private List<GoodsSpecPriceBean> goods_spec_price;

    public GoodsInfoBean getGoodsInfo() {
        return goodsInfo;
    }

    public GoodsCateBean getGoods_cate() {
        return goods_cate;
    }

    public List<GoodsClassBean> getGoods_class() {
        return goods_class;
    }

    public List<GoodsSpecBean> getGoodsSpec() {
        return goodsSpec;
    }

    public List<GoodsSpecPriceBean> getGoods_spec_price() {
        return goods_spec_price;
    }

    public static class GoodsInfoBean {
        /**
         * main_images is one string, while images is a list of strings. The class keeps both
         * without relating them.
         */
        private String main_images;
        private List<String> images;
        private String goods_name;
        private String expenses;
        private String goods_detail;
        /**
         * spec_store_num and store_num are separate counts; nothing here keeps them consistent
         * with the store_num of each GoodsSpecPriceBean.
         */
        private int spec_store_num;
        /**
         * The three prices are text, so they must be parsed before any arithmetic, and parsing
         * fails on empty or non-numeric values. price alone is an int.
         */
        private String retail_price;
        private String retail_trade_price;
        private String trade_price;
        private int store_num;
        private int price;

        public String getMain_images() {
            return main_images;
        }

        public List<String> getImages() {
            return images;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getExpenses() {
            return expenses;
        }

        public String getGoods_detail() {
            return goods_detail;
        }

        public int getSpec_store_num() {
            return spec_store_num;
        }

        public String getRetail_price() {
            return retail_price;
        }

        public String getRetail_trade_price() {
            return retail_trade_price;
        }

        public String getTrade_price() {
            return trade_price;
        }

        public int getStore_num() {
            return store_num;
        }

        public int getPrice() {
            return price;
        }
    }

    public static class GoodsCateBean {
        private int cate_id;
        private String cate_name;

        public int getCate_id() {
            return cate_id;
        }

        public String getCate_name() {
            return cate_name;
        }
    }

    public static class GoodsClassBean {
        private int class_id;
        private String class_name;

        public int getClass_id() {
            return class_id;
        }

        public String getClass_name() {
            return class_name;
        }
    }

    /**
     * Each row pairs one spec (spec_id, spec_name) with a single item (spec_item_id, item_name).
     * The list is therefore flat, and several rows can share one spec_id.
     */
    public static class GoodsSpecBean {
        private int spec_id;
        private String spec_name;
        private int spec_item_id;
        private String item_name;
        private int goods_spec_id;

        public int getSpec_id() {
            return spec_id;
        }

        public String getSpec_name() {
            return spec_name;
        }

        public int getSpec_item_id() {
            return spec_item_id;
        }

        public String getItem_name() {
            return item_name;
        }

        public int getGoods_spec_id() {
            return goods_spec_id;
        }
    }

    /**
     * Names its spec combination twice as plain text, in item_names and item_id_str. No format for
     * either is parsed or checked here.
     */
    public static class GoodsSpecPriceBean {
        private int store_num;
        private String item_names;
        private String item_id_str;
        private String retail_price;
        private String retail_trade_price;
        private String trade_price;
        private int goods_spec_item_id;

        public int getStore_num() {
            return store_num;
        }

        public String getItem_names() {
            return item_names;
        }

        public String getItem_id_str() {
            return item_id_str;
        }

        public String getRetail_price() {
            return retail_price;
        }

        public String getRetail_trade_price() {
            return retail_trade_price;
        }

        public String getTrade_price() {
            return trade_price;
        }

        public int getGoods_spec_item_id() {
            return goods_spec_item_id;
        }
    }
}

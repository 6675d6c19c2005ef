/*
 * Holds one page of product search results as a plain mutable bean: a total count, a page size,
 * the current page marker and a list of DataBean rows, each describing one goods record. No logic
 * runs here: every getter returns the stored field and every setter overwrites it, so readers see
 * exactly what the last populator wrote. Nothing is validated, so total, per_page and the list
 * length need not agree. A fresh instance reports 0 for the ints and null for current_page and
 * data.
 */
package com.pridatia.dealer.bean;

import java.util.List;

public class ProductSearchResult {

    /**
     * Read as stored; nothing here derives it from the list, so code deciding whether more pages
     * exist should not assume it matches data.size().
     */
    private int total;
    private int per_page;
    /**
     * Kept as a String, unlike the int counts beside it, so comparing it with a page number needs
     * parsing first; a non-numeric value makes Integer.parseInt throw NumberFormatException.
     */
    private String current_page;
    /**
     * Null until setData is called, so code that iterates it must guard against that case.
     */
    private List<DataBean> data;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getPer_page() {
        return per_page;
    }

    public void setPer_page(int per_page) {
        this.per_page = per_page;
    }

    public String getCurrent_page() {
        return current_page;
    }

    public void setCurrent_page(String current_page) {
        this.current_page = current_page;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing rows through it changes
     * this result.
     */
    public List<DataBean> getData() {
        return data;
    }

    /**
     * Keeps the caller's list by reference, so later changes to that list show up here too.
     */
    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One product row. Being static, it can be created without an enclosing ProductSearchResult
     * and holds no link back to the page it came from.
     */
    public static class DataBean {

        private int goods_id;
        private int cate_id;
        private int shop_id;
        private String class_id;
        private String goods_name;
        private String goods_tags;
        private int store_num;
        private int comment_num;
        /**
         * Typed Object, like spec_store_num and delete_time, so it holds whatever value was
         * assigned; readers must check its runtime type with instanceof before casting.
         */
        private Object price;
        private Object spec_store_num;
        /**
         * The three price fields are Strings, so arithmetic needs parsing to a numeric type first;
         * BigDecimal keeps decimal amounts exact where double would round.
         */
        private String retail_price;
        private String retail_trade_price;
        private String trade_price;
        private String goods_detail;
        private String main_images;
        private String images;
        /**
         * Int flags such as this one, is_recommend and is_delete are stored as given; nothing here
         * limits them to 0 or 1.
         */
        private int is_on_sale;
        private String expenses;
        private int on_sale_time;
        private int sort_order;
        private int is_recommend;
        private int sales_sum;
        private int shipping_template;
        /**
         * Time values such as add_time and update_time are plain ints, so nothing above
         * Integer.MAX_VALUE can be held here.
         */
        private int add_time;
        private int update_time;
        private int member_type;
        private int is_delete;
        private Object delete_time;
        private String refuse_message;
        private String good_url;

        public String getGood_url() {
            return good_url;
        }

        public void setGood_url(String good_url) {
            this.good_url = good_url;
        }


        public int getGoods_id() {
            return goods_id;
        }

        public void setGoods_id(int goods_id) {
            this.goods_id = goods_id;
        }

        public int getCate_id() {
            return cate_id;
        }

        public void setCate_id(int cate_id) {
            this.cate_id = cate_id;
        }

        public int getShop_id() {
            return shop_id;
        }

        public void setShop_id(int shop_id) {
            this.shop_id = shop_id;
        }

        public String getClass_id() {
            return class_id;
        }

        public void setClass_id(String class_id) {
            this.class_id = class_id;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public void setGoods_name(String goods_name) {
            this.goods_name = goods_name;
        }

        public String getGoods_tags() {
            return goods_tags;
        }

        public void setGoods_tags(String goods_tags) {
            this.goods_tags = goods_tags;
        }


        public int getStore_num() {
            return store_num;
        }

        public void setStore_num(int store_num) {
            this.store_num = store_num;
        }

        public int getComment_num() {
            return comment_num;
        }

        public void setComment_num(int comment_num) {
            this.comment_num = comment_num;
        }

        /**
         * Hands back the raw Object; a caller that blindly casts it to String or a number type
         * gets ClassCastException if the stored value has another type.
         */
        public Object getPrice() {
            return price;
        }

        public void setPrice(Object price) {
            this.price = price;
        }

        public Object getSpec_store_num() {
            return spec_store_num;
        }

        public void setSpec_store_num(Object spec_store_num) {
            this.spec_store_num = spec_store_num;
        }

        public String getRetail_price() {
            return retail_price;
        }

        public void setRetail_price(String retail_price) {
            this.retail_price = retail_price;
        }

        public String getRetail_trade_price() {
            return retail_trade_price;
        }

        public void setRetail_trade_price(String retail_trade_price) {
            this.retail_trade_price = retail_trade_price;
        }

        public String getTrade_price() {
            return trade_price;
        }

        public void setTrade_price(String trade_price) {
            this.trade_price = trade_price;
        }


        public String getGoods_detail() {
            return goods_detail;
        }

        public void setGoods_detail(String goods_detail) {
            this.goods_detail = goods_detail;
        }

        public String getMain_images() {
            return main_images;
        }

        public void setMain_images(String main_images) {
            this.main_images = main_images;
        }

        public String getImages() {
            return images;
        }

        public void setImages(String images) {
            this.images = images;
        }

        public int getIs_on_sale() {
            return is_on_sale;
        }

        public void setIs_on_sale(int is_on_sale) {
            this.is_on_sale = is_on_sale;
        }

        public String getExpenses() {
            return expenses;
        }

        public void setExpenses(String expenses) {
            this.expenses = expenses;
        }

        public int getOn_sale_time() {
            return on_sale_time;
        }

        public void setOn_sale_time(int on_sale_time) {
            this.on_sale_time = on_sale_time;
        }

        public int getSort_order() {
            return sort_order;
        }

        public void setSort_order(int sort_order) {
            this.sort_order = sort_order;
        }

        public int getIs_recommend() {
            return is_recommend;
        }

        public void setIs_recommend(int is_recommend) {
            this.is_recommend = is_recommend;
        }

        public int getSales_sum() {
            return sales_sum;
        }

        public void setSales_sum(int sales_sum) {
            this.sales_sum = sales_sum;
        }

        public int getShipping_template() {
            return shipping_template;
        }

        public void setShipping_template(int shipping_template) {
            this.shipping_template = shipping_template;
        }

        public int getAdd_time() {
            return add_time;
        }

        public void setAdd_time(int add_time) {
            this.add_time = add_time;
        }

        public int getUpdate_time() {
            return update_time;
        }

        public void setUpdate_time(int update_time) {
            this.update_time = update_time;
        }

        public int getMember_type() {
            return member_type;
        }

        public void setMember_type(int member_type) {
            this.member_type = member_type;
        }

        public int getIs_delete() {
            return is_delete;
        }

        public void setIs_delete(int is_delete) {
            this.is_delete = is_delete;
        }

        public Object getDelete_time() {
            return delete_time;
        }

        /**
         * Accepts any object, null included, with no check.
         */
        public void setDelete_time(Object delete_time) {
            this.delete_time = delete_time;
        }

        public String getRefuse_message() {
            return refuse_message;
        }

        public void setRefuse_message(String refuse_message) {
            this.refuse_message = refuse_message;
        }
    }
}

/*
 * Holds one page of goods results: the paging numbers plus a list of DataBean items, each
 * describing one goods entry with prices, images, stock and sale flags. The outer class only
 * stores the paging values and the list and computes nothing from them, so data may be null or may
 * hold a different number of items than per_page.
 */
package com.pridatia.dealer.bean;

import java.util.List;

public class GoodsList {

	/**
	 * total and per_page are ints, but current_page is a String, so comparing or advancing the
	 * page needs a parse first, for example "2" to 2 before adding 1.
	 */
	private int total;
	private int per_page;
	private String current_page;
	/**
	 * data is null until setData runs, so callers that iterate over it must handle null as well as
	 * an empty list.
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

	public List<DataBean> getData() {
		return data;
	}

	public void setData(List<DataBean> data) {
		this.data = data;
	}

	/**
	 * One goods item, as a static nested class, so it can be created without an outer GoodsList
	 * instance.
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
		 * The price fields, including price and expenses, are Strings, so totals or comparisons
		 * need parsing first, and nothing here keeps retail_price, retail_trade_price, trade_price
		 * and price consistent.
		 */
		private String retail_price;
		private String retail_trade_price;
		private String trade_price;
		private String goods_detail;
		/**
		 * main_images and images are each held as one String and returned exactly as stored, with
		 * no parsing here.
		 */
		private String main_images;
		private String price;
		private String images;
		/**
		 * is_on_sale, is_recommend and member_type are int codes rather than booleans, and unset
		 * they read 0.
		 */
		private int is_on_sale;
		private String expenses;
		/**
		 * on_sale_time, add_time and update_time are ints, so any time value stored in them must
		 * fit the int range, which tops out at 2147483647.
		 */
		private int on_sale_time;
		private int sort_order;
		private int is_recommend;
		private int sales_sum;
		private int add_time;
		private int update_time;
		private int member_type;

		/**
		 * isSel is the only boolean field; it starts false and changes only through setSel. Its
		 * accessors are named isSel and setSel, so a bean-style tool sees the property as sel, not
		 * isSel.
		 */
		private boolean isSel;

		/**
		 * goodsUrl is camelCase, unlike the snake_case fields around it, and is null until set.
		 */
		private String goodsUrl;

		public void setGoodsUrl(String goodsUrl) {
			this.goodsUrl = goodsUrl;
		}

		public String getGoodsUrl() {
			return goodsUrl;
		}

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public boolean isSel() {
			return isSel;
		}

		public void setSel(boolean sel) {
			isSel = sel;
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
	}
}

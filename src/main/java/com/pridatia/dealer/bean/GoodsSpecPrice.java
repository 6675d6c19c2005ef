/*
 * Holds the prices and stock of one spec item: an int goods_spec_item_id, two spec strings, and
 * four numeric values kept as Strings. The accessors pass values straight through with no parsing.
 */
package com.pridatia.dealer.bean;

public class GoodsSpecPrice {

	private int goods_spec_item_id;
	private String specItemsId;
	private String specItemsName;
	/**
	 * The three price Strings are stored independently, and none is derived from another.
	 */
	private String retail_price;
	private String trade_price;
	private String retail_trade_price;
	/**
	 * store_num is a String here, unlike the int store_num in GoodsList.DataBean, so stock checks
	 * need a parse first, for example "5" to 5.
	 */
	private String store_num;

	public int getGoods_spec_item_id() {
		return goods_spec_item_id;
	}

	public void setGoods_spec_item_id(int goods_spec_item_id) {
		this.goods_spec_item_id = goods_spec_item_id;
	}

	public String getSpecItemsId() {
		return specItemsId;
	}

	public void setSpecItemsId(String specItemsId) {
		this.specItemsId = specItemsId;
	}

	public String getSpecItemsName() {
		return specItemsName;
	}

	public void setSpecItemsName(String specItemsName) {
		this.specItemsName = specItemsName;
	}

	public String getRetail_price() {
		return retail_price;
	}

	public void setRetail_price(String retail_price) {
		this.retail_price = retail_price;
	}

	public String getTrade_price() {
		return trade_price;
	}

	public void setTrade_price(String trade_price) {
		this.trade_price = trade_price;
	}

	public String getRetail_trade_price() {
		return retail_trade_price;
	}

	public void setRetail_trade_price(String retail_trade_price) {
		this.retail_trade_price = retail_trade_price;
	}

	public String getStore_num() {
		return store_num;
	}

	public void setStore_num(String store_num) {
		this.store_num = store_num;
	}
}

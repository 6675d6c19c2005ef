/*
 * Serializable holder for one order's coupon flag and three int modou counts.
 */
package com.pridatia.dealer.bean;

import java.io.Serializable;

public class IsSendCouponsData implements Serializable{

	private int order_id;
	/**
	 * is_send_coupon is an int flag, not a boolean, and it reads 0 until set.
	 */
	private int is_send_coupon;
	private int order_modou;
	private int activity_modou;
	/**
	 * all_modou is stored on its own; nothing here sums order_modou and activity_modou into it, so
	 * the three values can disagree.
	 */
	private int all_modou;

	public int getOrder_id() {
		return order_id;
	}

	public void setOrder_id(int order_id) {
		this.order_id = order_id;
	}

	public int getIs_send_coupon() {
		return is_send_coupon;
	}

	public void setIs_send_coupon(int is_send_coupon) {
		this.is_send_coupon = is_send_coupon;
	}

	public int getOrder_modou() {
		return order_modou;
	}

	public void setOrder_modou(int order_modou) {
		this.order_modou = order_modou;
	}

	public int getActivity_modou() {
		return activity_modou;
	}

	public void setActivity_modou(int activity_modou) {
		this.activity_modou = activity_modou;
	}

	public int getAll_modou() {
		return all_modou;
	}

	public void setAll_modou(int all_modou) {
		this.all_modou = all_modou;
	}

}

/*
 * Serializable record of one transaction entry, carrying member and order identifiers, amounts,
 * several int status codes and two long time stamps. Each field has a direct getter and setter
 * with no derived values, so status_text is stored on its own rather than computed from status or
 * jiaoyi_status.
 */
package com.pridatia.dealer.bean;

import java.io.Serializable;

/**
 * Because it implements Serializable, the default serialized form follows this field list, and
 * adding, removing or retyping a field changes it.
 */
public class GetTransactionData implements Serializable{

	/**
	 * id, member_id, fund_account_id and related_member_id are ints, and an unset one reads 0.
	 */
	private int id;
	private int member_id;
	/**
	 * money, remaining, poundage, promote_money and actual_money are Strings, so arithmetic on
	 * them needs parsing first, and the class never relates actual_money to money or poundage.
	 */
	private String money;
	/**
	 * frozen_status, type, source, status and jiaoyi_status are separate int codes, and nothing
	 * here ties one to another.
	 */
	private int frozen_status;
	private int type;
	private String msg;
	private int source;
	/**
	 * add_time and confirm_time are long here, unlike the int time fields in
	 * CertificationInfoModel and GoodsList.DataBean, so moving a value into one of those int
	 * fields needs an explicit cast that drops the high bits.
	 */
	private long add_time;
	private String order_sn;
	private String order_model;
	private int status;
	private int fund_account_id;
	private String pay_type;
	private String remaining;
	private String poundage;
	private long confirm_time;
	private int related_member_id;
	/**
	 * coupon_money and order_price are doubles rather than Strings like the other amounts, so they
	 * carry binary floating-point rounding: 0.1 + 0.2, for example, gives 0.30000000000000004.
	 */
	private double coupon_money;
	private double order_price;
	private String promote_money;
	/**
	 * withdraw_msg and withdraw_to are plain strings that stay null unless set.
	 */
	private String withdraw_msg;
	private String withdraw_to;
	private int jiaoyi_status;
	private String actual_money;
	private String status_text;

	public String getPromote_money() {
		return promote_money;
	}

	public void setPromote_money(String promote_money) {
		this.promote_money = promote_money;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getMember_id() {
		return member_id;
	}

	public void setMember_id(int member_id) {
		this.member_id = member_id;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public int getFrozen_status() {
		return frozen_status;
	}

	public void setFrozen_status(int frozen_status) {
		this.frozen_status = frozen_status;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getSource() {
		return source;
	}

	public void setSource(int source) {
		this.source = source;
	}

	public long getAdd_time() {
		return add_time;
	}

	public void setAdd_time(long add_time) {
		this.add_time = add_time;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}

	public String getOrder_model() {
		return order_model;
	}

	public void setOrder_model(String order_model) {
		this.order_model = order_model;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getFund_account_id() {
		return fund_account_id;
	}

	public void setFund_account_id(int fund_account_id) {
		this.fund_account_id = fund_account_id;
	}

	public String getPay_type() {
		return pay_type;
	}

	public void setPay_type(String pay_type) {
		this.pay_type = pay_type;
	}

	public String getRemaining() {
		return remaining;
	}

	public void setRemaining(String remaining) {
		this.remaining = remaining;
	}

	public String getPoundage() {
		return poundage;
	}

	public void setPoundage(String poundage) {
		this.poundage = poundage;
	}

	public long getConfirm_time() {
		return confirm_time;
	}

	public void setConfirm_time(long confirm_time) {
		this.confirm_time = confirm_time;
	}

	public int getRelated_member_id() {
		return related_member_id;
	}

	public void setRelated_member_id(int related_member_id) {
		this.related_member_id = related_member_id;
	}

	public double getCoupon_money() {
		return coupon_money;
	}

	public void setCoupon_money(double coupon_money) {
		this.coupon_money = coupon_money;
	}

	public double getOrder_price() {
		return order_price;
	}

	public void setOrder_price(double order_price) {
		this.order_price = order_price;
	}

	public String getWithdraw_msg() {
		return withdraw_msg;
	}

	public void setWithdraw_msg(String withdraw_msg) {
		this.withdraw_msg = withdraw_msg;
	}

	public String getWithdraw_to() {
		return withdraw_to;
	}

	public void setWithdraw_to(String withdraw_to) {
		this.withdraw_to = withdraw_to;
	}

	public int getJiaoyi_status() {
		return jiaoyi_status;
	}

	public void setJiaoyi_status(int jiaoyi_status) {
		this.jiaoyi_status = jiaoyi_status;
	}

	public String getActual_money() {
		return actual_money;
	}

	public void setActual_money(String actual_money) {
		this.actual_money = actual_money;
	}

	public String getStatus_text() {
		return status_text;
	}

	public void setStatus_text(String status_text) {
		this.status_text = status_text;
	}
}

/*
 * Carries one distribution summary: identity and share strings, two int counts, three money
 * amounts and two code-related strings. It implements Serializable, so instances can go through
 * Java serialization, and the default serialized form follows the field list, so adding or
 * removing fields changes that form.
 */
package com.pridatia.dealer.bean;

import java.io.Serializable;

public class DistributionIndexModel implements Serializable {

	private int id;
	private String share_name;
	private String proposer;
	private String erweima_text;
	/**
	 * one_num and two_num are plain int counters with no link between them enforced here; both
	 * read 0 until set.
	 */
	private int one_num;
	private int two_num;
	/**
	 * The three money fields are Strings, not numbers, so a caller must parse them before any sum
	 * or comparison, and nothing here checks that distribution_money_all matches the other two.
	 */
	private String distribution_money;
	private String distribution_money_frozen;
	private String distribution_money_all;
	private String phone;
	private String wx_qr_code;

	public String getWx_qr_code() {
		return wx_qr_code;
	}

	public void setWx_qr_code(String wx_qr_code) {
		this.wx_qr_code = wx_qr_code;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getDistribution_money() {
		return distribution_money;
	}

	public void setDistribution_money(String distribution_money) {
		this.distribution_money = distribution_money;
	}

	public String getDistribution_money_frozen() {
		return distribution_money_frozen;
	}

	public void setDistribution_money_frozen(String distribution_money_frozen) {
		this.distribution_money_frozen = distribution_money_frozen;
	}

	public String getDistribution_money_all() {
		return distribution_money_all;
	}

	public void setDistribution_money_all(String distribution_money_all) {
		this.distribution_money_all = distribution_money_all;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getProposer() {
		return proposer;
	}

	public void setProposer(String proposer) {
		this.proposer = proposer;
	}

	public String getErweima_text() {
		return erweima_text;
	}

	public void setErweima_text(String erweima_text) {
		this.erweima_text = erweima_text;
	}

	public int getOne_num() {
		return one_num;
	}

	public void setOne_num(int one_num) {
		this.one_num = one_num;
	}

	public int getTwo_num() {
		return two_num;
	}

	public void setTwo_num(int two_num) {
		this.two_num = two_num;
	}

	public String getShare_name() {
		return share_name;
	}

	public void setShare_name(String share_name) {
		this.share_name = share_name;
	}
}

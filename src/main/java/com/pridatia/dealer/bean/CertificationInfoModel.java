/*
 * Plain record of one certification entry: identifiers, an applicant name and card number, three
 * image strings, and several int status and time fields. Every accessor is a direct get or set
 * with no validation, so any rule about allowed status codes lives outside this class.
 */
package com.pridatia.dealer.bean;

public class CertificationInfoModel {

	private int id;
	private int member_id;
	private String proposer;
	private String card_no;
	/**
	 * The three image fields are kept as raw strings and stay null until their setters run.
	 */
	private String id_card_in_hand;
	private String id_card_front;
	private String id_card_verso;
	/**
	 * status, bank_confirmation, source and is_certification are plain ints, so an unset one reads
	 * as 0 and cannot be told apart from a stored 0.
	 */
	private int status;
	private int bank_confirmation;
	private int source;
	/**
	 * add_time and audit_time are ints, so they hold whatever whole-number time value the caller
	 * supplies, with no conversion here.
	 */
	private int add_time;
	private int audit_time;
	private int is_certification;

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

	public String getProposer() {
		return proposer;
	}

	public void setProposer(String proposer) {
		this.proposer = proposer;
	}

	public String getCard_no() {
		return card_no;
	}

	public void setCard_no(String card_no) {
		this.card_no = card_no;
	}

	public String getId_card_in_hand() {
		return id_card_in_hand;
	}

	public void setId_card_in_hand(String id_card_in_hand) {
		this.id_card_in_hand = id_card_in_hand;
	}

	public String getId_card_front() {
		return id_card_front;
	}

	public void setId_card_front(String id_card_front) {
		this.id_card_front = id_card_front;
	}

	public String getId_card_verso() {
		return id_card_verso;
	}

	public void setId_card_verso(String id_card_verso) {
		this.id_card_verso = id_card_verso;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getBank_confirmation() {
		return bank_confirmation;
	}

	public void setBank_confirmation(int bank_confirmation) {
		this.bank_confirmation = bank_confirmation;
	}

	public int getSource() {
		return source;
	}

	public void setSource(int source) {
		this.source = source;
	}

	public int getAdd_time() {
		return add_time;
	}

	public void setAdd_time(int add_time) {
		this.add_time = add_time;
	}

	public int getAudit_time() {
		return audit_time;
	}

	public void setAudit_time(int audit_time) {
		this.audit_time = audit_time;
	}

	public int getIs_certification() {
		return is_certification;
	}

	public void setIs_certification(int is_certification) {
		this.is_certification = is_certification;
	}
}

/*
 * Holds the applicant-facing subset of certification data: a name, a card number, three image
 * strings and an int status. Unlike CertificationInfoModel it has no ids or time fields, and none
 * of its setters check their input.
 */
package com.pridatia.dealer.bean;

public class GetCardModel {

	private String proposer;
	private String card_no;
	private String id_card_in_hand;
	private String id_card_front;
	private String id_card_verso;
	/**
	 * status defaults to 0 when never set, so a 0 cannot signal that no status was given.
	 */
	private int status;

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
}

/*
 * Holds a single dealer_id, stored as a String rather than a number.
 */
package com.pridatia.dealer.bean;

public class CreateStore {

	private String dealer_id;

	public String getDealer_id() {
		return dealer_id;
	}

	public void setDealer_id(String dealer_id) {
		this.dealer_id = dealer_id;
	}

}

/*
 * Holds a phone string and an int safe_password through plain getters and setters, with no checks
 * on either value.
 */
package com.pridatia.dealer.bean;

public class AccountIndex {

	private String phone;
	private int safe_password;

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getSafe_password() {
		return safe_password;
	}

	public void setSafe_password(int safe_password) {
		this.safe_password = safe_password;
	}

}

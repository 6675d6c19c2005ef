/*
 * Wraps one int flag, is_exist, which reads 0 until it is set.
 */
package com.pridatia.dealer.bean;

public class CheckPhone {

	private int is_exist;

	public int getIs_exist() {
		return is_exist;
	}

	public void setIs_exist(int is_exist) {
		this.is_exist = is_exist;
	}
}

/*
 * Carries one sign_str string, which is null until setSign_str is called.
 */
package com.pridatia.dealer.bean;

public class AliPayModel {

	private String sign_str;

	public String getSign_str() {
		return sign_str;
	}

	public void setSign_str(String sign_str) {
		this.sign_str = sign_str;
	}

}

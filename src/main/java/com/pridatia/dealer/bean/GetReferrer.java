/*
 * Holds one proposer string, which is null until setProposer is called.
 */
package com.pridatia.dealer.bean;

public class GetReferrer {

	private String proposer;

	public String getProposer() {
		return proposer;
	}

	public void setProposer(String proposer) {
		this.proposer = proposer;
	}
}

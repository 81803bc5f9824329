/*
 * Data holder for the card number returned after binding.
 */
package com.obsarex.licaiwu.model;

/**
 * 绑定成功后返回的银行卡信息
 */
public class BankInfo {
	
	//银行卡号
	private String bank_account;
	
	public String getBank_account() {
		return bank_account;
	}
	
	public void setBank_account(String bank_account) {
		this.bank_account = bank_account;
	}
}

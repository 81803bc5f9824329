/*
 * Data holder pairing a bank code with its name, for the bank list offered when binding a card.
 */
package com.obsarex.licaiwu.model;

/**
 * 开户绑卡时可选的银行
 */
public class BankSelectBean {
	
	//银行代码
	private String bankCode;
	//银行名称
	private String bankName;
	
	public String getBankCode() {
		return bankCode;
	}
	
	public void setBankCode(String bankCode) {
		this.bankCode = bankCode;
	}
	
	public String getBankName() {
		return bankName;
	}
	
	public void setBankName(String bankName) {
		this.bankName = bankName;
	}
}

/*
 * Data holder for one bank card bound to the account, filled through its setters; every field,
 * including the flags, is a plain string.
 */
package com.obsarex.licaiwu.model;

/**
 * 已绑定的银行卡
 */
public class BankAddListBean {
	
	//卡片id
	private String cardId;
	//开户行
	private String bankBranch;
	//银行卡号
	private String bankAccount;
	//银行代码
	private String bankCode;
	//是否安全卡：Y 是
	private String isSafe;
	//卡片类型：DEBIT 借记卡
	private String cardType;
	
	public String getCardId() {
		return cardId;
	}
	
	public void setCardId(String cardId) {
		this.cardId = cardId;
	}
	
	public String getBankBranch() {
		return bankBranch;
	}
	
	public void setBankBranch(String bankBranch) {
		this.bankBranch = bankBranch;
	}
	
	public String getBankAccount() {
		return bankAccount;
	}
	
	public void setBankAccount(String bankAccount) {
		this.bankAccount = bankAccount;
	}
	
	public String getBankCode() {
		return bankCode;
	}
	
	public void setBankCode(String bankCode) {
		this.bankCode = bankCode;
	}
	
	/**
	 * The safe-card flag is text ("Y" means yes), so it is compared as a string rather than read
	 * as a boolean.
	 */
	public String getIsSafe() {
		return isSafe;
	}
	
	public void setIsSafe(String isSafe) {
		this.isSafe = isSafe;
	}
	
	public String getCardType() {
		return cardType;
	}
	
	public void setCardType(String cardType) {
		this.cardType = cardType;
	}
}

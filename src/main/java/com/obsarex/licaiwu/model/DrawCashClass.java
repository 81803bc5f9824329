/*
 * Holds one cash withdrawal's bank name, amount and account as strings; the fields are public, so
 * code may bypass the accessors, which add no checks anyway.
 */
package com.obsarex.licaiwu.model;

public class DrawCashClass {
	public String bankName;
	public String cashMoney;
	public String bankAccount;
	
	public String getBankName() {
		return bankName;
	}
	public void setBankName(String bankName) {
		this.bankName = bankName;
	}
	public String getCashMoney() {
		return cashMoney;
	}
	public void setCashMoney(String cashMoney) {
		this.cashMoney = cashMoney;
	}
	public String getBankAccount() {
		return bankAccount;
	}
	public void setBankAccount(String bankAccount) {
		this.bankAccount = bankAccount;
	}
}

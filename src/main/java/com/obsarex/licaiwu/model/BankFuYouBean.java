/*
 * Data holder for one bank card bound to the 富友 account: bank name, card number and logo code, all
 * strings set through setters.
 */
package com.obsarex.licaiwu.model;

/**
 * 富友账户绑定的银行卡
 */
public class BankFuYouBean {
	
	//银行名称
	private String bankNm;
	//银行卡号
	private String capAcntNo;
	//银行图标，银行代码后接四个字符
	private String bankLogo;
	
	public String getBankNm() {
		return bankNm;
	}
	
	public void setBankNm(String bankNm) {
		this.bankNm = bankNm;
	}
	
	public String getCapAcntNo() {
		return capAcntNo;
	}
	
	public void setCapAcntNo(String capAcntNo) {
		this.capAcntNo = capAcntNo;
	}
	
	public String getBankLogo() {
		return bankLogo;
	}
	
	public void setBankLogo(String bankLogo) {
		this.bankLogo = bankLogo;
	}
}

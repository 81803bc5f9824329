/*
 * Data holder for one row of the transaction list, filled through setters. Rows with no tradeNo
 * are month headings, and for those tradeTime holds the month rather than a timestamp. Type and
 * state codes are strings.
 */
package com.obsarex.licaiwu.model;

/**
 * 交易记录的一行；没有交易号的是月份标题，tradeTime 为该月份
 */
public class TradeListDataBean {
	
	//交易号
	private String tradeNo;
	//交易时间（毫秒）
	private String tradeTime;
	//所属月份
	private String addyearmonth;
	//支付方式
	private String payType;
	//金额
	private String productMoney;
	//交易类型：1 充值，2 提现，1001 投资，1002 还款，2001 借款，2002 回款
	private String tradeType;
	//交易状态
	private String tradeState;
	
	/**
	 * A null or missing value marks a month-heading row.
	 */
	public String getTradeNo() {
		return tradeNo;
	}
	
	public void setTradeNo(String tradeNo) {
		this.tradeNo = tradeNo;
	}
	
	public String getTradeTime() {
		return tradeTime;
	}
	
	public void setTradeTime(String tradeTime) {
		this.tradeTime = tradeTime;
	}
	
	public String getAddyearmonth() {
		return addyearmonth;
	}
	
	public void setAddyearmonth(String addyearmonth) {
		this.addyearmonth = addyearmonth;
	}
	
	public String getPayType() {
		return payType;
	}
	
	public void setPayType(String payType) {
		this.payType = payType;
	}
	
	public String getProductMoney() {
		return productMoney;
	}
	
	public void setProductMoney(String productMoney) {
		this.productMoney = productMoney;
	}
	
	/**
	 * The code is a string such as "1001", so compare it with equals rather than parsing it.
	 */
	public String getTradeType() {
		return tradeType;
	}
	
	public void setTradeType(String tradeType) {
		this.tradeType = tradeType;
	}
	
	public String getTradeState() {
		return tradeState;
	}
	
	public void setTradeState(String tradeState) {
		this.tradeState = tradeState;
	}
}

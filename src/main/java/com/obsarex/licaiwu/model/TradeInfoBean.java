/*
 * Data holder for one transaction's details, filled through setters; every field, including the
 * time and amounts, is a string.
 */
package com.obsarex.licaiwu.model;

/**
 * 一笔交易的详情
 */
public class TradeInfoBean {
	
	//交易号
	private String tradeNo;
	//交易时间（毫秒）
	private String tradeTime;
	//金额，带两位小数
	private String productMoney;
	//红包金额
	private String bonusAmount;
	//备注
	private String memo;
	//交易状态
	private String tradeState;
	
	public String getTradeNo() {
		return tradeNo;
	}
	
	public void setTradeNo(String tradeNo) {
		this.tradeNo = tradeNo;
	}
	
	/**
	 * Milliseconds kept as a string; parse to long before formatting.
	 */
	public String getTradeTime() {
		return tradeTime;
	}
	
	public void setTradeTime(String tradeTime) {
		this.tradeTime = tradeTime;
	}
	
	/**
	 * Already carries two decimals, so it can be shown as is.
	 */
	public String getProductMoney() {
		return productMoney;
	}
	
	public void setProductMoney(String productMoney) {
		this.productMoney = productMoney;
	}
	
	public String getBonusAmount() {
		return bonusAmount;
	}
	
	public void setBonusAmount(String bonusAmount) {
		this.bonusAmount = bonusAmount;
	}
	
	public String getMemo() {
		return memo;
	}
	
	public void setMemo(String memo) {
		this.memo = memo;
	}
	
	public String getTradeState() {
		return tradeState;
	}
	
	public void setTradeState(String tradeState) {
		this.tradeState = tradeState;
	}
}

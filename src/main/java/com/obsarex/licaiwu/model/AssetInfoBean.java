/*
 * Serializable holder for one snapshot of a user's asset figures: every amount and rate is kept as
 * a String exactly as set, plus an int version. No serialVersionUID is declared, so Java derives
 * one from the class shape, and adding, removing or retyping fields makes earlier serialized
 * copies fail to read.
 */
package com.obsarex.licaiwu.model;

import java.io.Serializable;

/**  
 * @Description: (资产信息数据封装类)
 */

public class AssetInfoBean  implements Serializable{
	/**
	 * @Description: 资产版本号
	 */
	private int version;
	/**
	 * @Description: 可用金额
	 */
	private String availableMoney;
	/**
	 * @Description: 待收本金
	 */
	private String waitRepossessedCapital;
	/**
	 * @Description: 待收利息
	 */
	private String waitRepossessedInterest;
	/**
	 * @Description: 投资金额
	 */
	private String tenderMoney;
	/**
	 * @Description: 已收利息
	 */
	private String interestPaid;
	/**
	 * @Description: 年利率
	 */
	private String yearRate;
	/**
	 * @Description: 富有金额
	 */
	private String fuiouMoney;
	/**
	 * @Description: 昨日收益
	 */
	private String yesterdayIncome;
	/**
	 * @Description: 富有账户余额
	 */
	private String fuiouBalanceValue;
	/**
	 * @Description: 新浪账户余额
	 */
	private String sinaBalanceValue;
	
	/**
	 * Accessors store and return values unchanged, with no parsing, rounding or null checks. A
	 * field never set reads as null, and version reads as 0.
	 */
	public String getFuiouMoney() {
		return fuiouMoney;
	}
	public void setFuiouMoney(String fuiouMoney) {
		this.fuiouMoney = fuiouMoney;
	}
	public String getYesterdayIncome() {
		return yesterdayIncome;
	}
	/**
	 * The two balance fields and availableMoney are independent; this class never sums or compares
	 * them.
	 */
	public String getFuiouBalanceValue() {
		return fuiouBalanceValue;
	}
	public void setFuiouBalanceValue(String fuiouBalanceValue) {
		this.fuiouBalanceValue = fuiouBalanceValue;
	}
	
	public String getSinaBalanceValue() {
		return sinaBalanceValue;
	}
	public void setSinaBalanceValue(String sinaBalanceValue) {
		this.sinaBalanceValue = sinaBalanceValue;
	}
	
	public int getVersion() {
		return version;
	}
	public void setVersion(int version) {
		this.version = version;
	}
	public void setYesterdayIncome(String yesterdayIncome) {
		this.yesterdayIncome = yesterdayIncome;
	}
	public String getAvailableMoney() {
		return availableMoney;
	}
	public void setAvailableMoney(String availableMoney) {
		this.availableMoney = availableMoney;
	}
	public String getWaitRepossessedCapital() {
		return waitRepossessedCapital;
	}
	public void setWaitRepossessedCapital(String waitRepossessedCapital) {
		this.waitRepossessedCapital = waitRepossessedCapital;
	}
	public String getWaitRepossessedInterest() {
		return waitRepossessedInterest;
	}
	public void setWaitRepossessedInterest(String waitRepossessedInterest) {
		this.waitRepossessedInterest = waitRepossessedInterest;
	}
	public String getTenderMoney() {
		return tenderMoney;
	}
	public void setTenderMoney(String tenderMoney) {
		this.tenderMoney = tenderMoney;
	}
	public String getInterestPaid() {
		return interestPaid;
	}
	public void setInterestPaid(String interestPaid) {
		this.interestPaid = interestPaid;
	}
	/**
	 * The rate stays text, so any arithmetic or formatting on it has to parse it first.
	 */
	public String getYearRate() {
		return yearRate;
	}
	public void setYearRate(String yearRate) {
		this.yearRate = yearRate;
	}
	
	
	
	

}

/*
 * Serializable set of a user's profile and account values, among them ids, name, phone, balance
 * and a token. The cardId, userRealname and userPhone setters turn null into an empty string, and
 * setUserAccount ignores null and keeps the previous value. All other setters store exactly what
 * they receive.
 */
package com.obsarex.licaiwu.model;

import java.io.Serializable;

public class PersonInfo implements Serializable {
	
	private int uid;
	private String cardId;
	private String userRealname;
	private int fiouIdentifierUid;//富友标识id
	private String userPhone;
	/**
	 * Starts at 0, the same as an unset int.
	 */
	private int userType = 0;
	private String userAccount;
	private String count;
	
	private String balance;
	private String yesterdayIncome;
	private String realnamestatus;
	private String token;
	
	
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public String getCardId() {
		return cardId;
	}
	public void setCardId(String cardId) {
		// A getter can still return null if its setter was never called, since the field starts
		// out null.
		if (cardId == null)
		{
			this.cardId = "";
		}
		else
		{
			this.cardId = cardId;
		}
	}
	public String getUserRealname() {
		return userRealname;
	}
	public void setUserRealname(String userRealname) {
		if (userRealname == null)
		{
			this.userRealname = "";
		}
		else
		{
			this.userRealname = userRealname;
		}
	}
	public int getFiouIdentifierUid() {
		return fiouIdentifierUid;
	}
	public void setFiouIdentifierUid(int fiouIdentifierUid) {
		this.fiouIdentifierUid = fiouIdentifierUid;
	}
	public String getUserPhone() {
		return userPhone;
	}
	public void setUserPhone(String userPhone) {
		if (userPhone == null)
		{
			this.userPhone = "";
		}
		else
		{
			this.userPhone = userPhone;
		}
	}
	public int getUserType() {
		return userType;
	}
	public void setUserType(int userType) {
		this.userType = userType;
	}
	public String getUserAccount() {
		return userAccount;
	}
	public void setUserAccount(String userAccount) {
		// A null argument changes nothing, so an account set earlier survives: setting "a" and
		// then null still reads "a".
		if (userAccount == null)
		{
		}
		else
		{
			this.userAccount = userAccount;
		}
		
	}

	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	
	public String getRealnamestatus() {
		return realnamestatus;
	}
	public void setRealnamestatus(String realnamestatus) {
		this.realnamestatus = realnamestatus;
	}
	
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public String getBalance() {
		return balance;
	}
	public void setBalance(String balance) {
		this.balance = balance;
	}
	public String getYesterdayIncome() {
		return yesterdayIncome;
	}
	public void setYesterdayIncome(String yesterdayIncome) {
		this.yesterdayIncome = yesterdayIncome;
	}
	
}

/*
 * Data holder for the account page: email address, its activation status and the unread message
 * count.
 */
package com.obsarex.licaiwu.model;

/**
 * 账户页的用户信息：邮箱、邮箱状态和未读消息数
 */
public class UserInfoBean {
	
	//邮箱地址
	private String eamil;
	//邮箱状态："2" 已激活，"-2" 未激活
	private String emailStatus;
	//未读消息数
	private int countUnReadMsg;
	
	public String getEamil() {
		return eamil;
	}
	
	public void setEamil(String eamil) {
		this.eamil = eamil;
	}
	
	/**
	 * A string code, so compare it with "2" or "-2" rather than parsing it.
	 */
	public String getEmailStatus() {
		return emailStatus;
	}
	
	public void setEmailStatus(String emailStatus) {
		this.emailStatus = emailStatus;
	}
	
	/**
	 * An int, so it is 0 when the response leaves it out.
	 */
	public int getCountUnReadMsg() {
		return countUnReadMsg;
	}
	
	public void setCountUnReadMsg(int countUnReadMsg) {
		this.countUnReadMsg = countUnReadMsg;
	}
}

/*
 * Plain holder for one invitation record: account name, invested amount, time added and invite
 * amount, all strings stored and returned unchanged. Unlike several sibling models it does not
 * implement Serializable, so it cannot go through Java serialization as is.
 */
package com.obsarex.licaiwu.model;

/**  
 * @Description: (邀请记录实体类)
 *
 */

public class InvitationRecordsBean {
	
	/**
	 * @Description: 用户名称
	 */
	private String user_account;
	/**
	 * @Description: 使用投资金额
	 */
	private String tender_money;
	/**
	 * @Description: 添加时间
	 */
	private String add_time;
	/**
	 * @Description: 邀请金额
	 */
	private String invite_money;
	
	public String getUser_account() {
		return user_account;
	}

	public void setUser_account(String user_account) {
		this.user_account = user_account;
	}

	public String getTender_money() {
		return tender_money;
	}

	public void setTender_money(String tender_money) {
		this.tender_money = tender_money;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getInvite_money() {
		return invite_money;
	}

	public void setInvite_money(String invite_money) {
		this.invite_money = invite_money;
	}

}

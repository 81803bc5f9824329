/*
 * Serializable record for one investment bonus. The bonus name, amount, investment limit, start
 * time and end time each exist twice, once in snake_case and once in camelCase, and each spelling
 * has its own field and accessors. The two spellings are never synced, so a value set through one
 * reads as null through the other, and readers have to use the spelling that was filled.
 */
package com.obsarex.licaiwu.model;

import java.io.Serializable;

/**
 * <h5>Description(描述):投资红包</h5>
 *
 * @name:BonusClass
 *
 */
public class BonusClass implements Serializable {
	/**
	 * Fixed at 1L, so serialized copies stay readable across compatible field changes instead of
	 * failing on a computed id.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * bonusId and id are two unrelated fields; neither setter touches the other.
	 */
	private String bonusId;
	private String name;
	private String bonus_name;
	private String bonusName;
	private String bonus_amount;
	private String bonusAmount;
	private String invest_amount_limited;
	private String investAmountLimited;
	private String start_time;
	private String startTime;
	private String end_time;
	private String endTime;
	private String id;
	/**
	 * Unlike the paired fields above, this one has only a snake_case spelling.
	 */
	private String borrow_title;//标题

	
	public String getBorrow_title() {
		return borrow_title;
	}
	public void setBorrow_title(String borrow_title) {
		this.borrow_title = borrow_title;
	}
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public BonusClass() {
		super();
	}
	
	public String getBonusId() {
		return bonusId;
	}
	public void setBonusId(String bonusId) {
		this.bonusId = bonusId;
	}
	public String getBonus_amount() {
		return bonus_amount;
	}
	public void setBonus_amount(String bonus_amount) {
		this.bonus_amount = bonus_amount;
	}
	public String getInvest_amount_limited() {
		return invest_amount_limited;
	}
	public void setInvest_amount_limited(String invest_amount_limited) {
		this.invest_amount_limited = invest_amount_limited;
	}
	public String getBonus_name() {
		return bonus_name;
	}
	public void setBonus_name(String bonus_name) {
		this.bonus_name = bonus_name;
	}
	public String getStart_time() {
		return start_time;
	}
	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}
	public String getEnd_time() {
		return end_time;
	}
	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getBonusAmount() {
		return bonusAmount;
	}
	public void setBonusAmount(String bonusAmount) {
		this.bonusAmount = bonusAmount;
	}
	public String getInvestAmountLimited() {
		return investAmountLimited;
	}
	public void setInvestAmountLimited(String investAmountLimited) {
		this.investAmountLimited = investAmountLimited;
	}
	public String getBonusName() {
		return bonusName;
	}
	public void setBonusName(String bonusName) {
		this.bonusName = bonusName;
	}
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}


}

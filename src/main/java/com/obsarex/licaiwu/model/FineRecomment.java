/*
 * Serializable record for one recommended loan listing. It holds the rate, id, minimum amount,
 * progress, publish time, repayment style and term as strings, an int status, a base path, and a
 * list of nested Date items, each with a title, attachment path, link title, link status and
 * borrow id. Date is an inner class, not static, so each instance is tied to an enclosing
 * FineRecomment, and serializing one also writes that outer object.
 */
package com.obsarex.licaiwu.model;

import java.io.Serializable;
import java.util.ArrayList;

public class FineRecomment implements Serializable {
	
	private static final long serialVersionUID = 6296569690847992119L;
	private String annual_interest_rate;
	private String borroId;
	private String min_amount;
	private String basePath;
	private String Progress_borrow;
	/**
	 * Here Date means the nested class below, not java.util.Date. The list stays null until
	 * setDate is called, and getDate hands back the stored list itself.
	 */
	private ArrayList<Date> date;
	/**
	 * Reads 0 until set.
	 */
	private int borrowStatus;	// 借款标状态
	private String publishDateTime;	// 借款标发布时间
	private String repayment_style;//还款方式
	private String borrow_time_limit;//投资期限

	
	public String getPublishDateTime() {
		return publishDateTime;
	}
	public void setPublishDateTime(String publishDateTime) {
		this.publishDateTime = publishDateTime;
	}
	public String getBasePath() {
		return basePath;
	}
	public void setBasePath(String basePath) {
		this.basePath = basePath;
	}
	public ArrayList<Date> getDate() {
		return date;
	}
	public void setDate(ArrayList<Date> date) {
		this.date = date;
	}
	public String getBorroId() {
		return borroId;
	}
	public void setBorroId(String borroId) {
		this.borroId = borroId;
	}
	public String getAnnual_interest_rate() {
		return annual_interest_rate;
	}
	public void setAnnual_interest_rate(String annual_interest_rate) {
		this.annual_interest_rate = annual_interest_rate;
	}
	public String getProgress_borrow() {
		return Progress_borrow;
	}
	/**
	 * The parameter differs from the field only in case, so this plain assignment writes the field
	 * without needing this.
	 */
	public void setProgress_borrow(String progress_borrow) {
		Progress_borrow = progress_borrow;
	}
	public int getBorrowStatus() {
		return borrowStatus;
	}
	public void setBorrowStatus(int borrowStatus) {
		this.borrowStatus = borrowStatus;
	}

	public String getMin_amount() {
		return min_amount;
	}
	public void setMin_amount(String min_amount) {
		this.min_amount = min_amount;
	}

	public String getRepayment_style() {
		return repayment_style;
	}
	public void setRepayment_style(String repayment_style) {
		this.repayment_style = repayment_style;
	}
	public String getBorrow_time_limit() {
		return borrow_time_limit;
	}
	public void setBorrow_time_limit(String borrow_time_limit) {
		this.borrow_time_limit = borrow_time_limit;
	}
	/**
	 * As an inner class, it can only be constructed through an existing FineRecomment, e.g.
	 * outer.new Date(); its int fields read 0 until set.
	 */
	public class Date implements Serializable {
		private static final long serialVersionUID = 1031678465545885140L;
		private String content_title;
		private String attach_path;
		private String external_link_title;
		private int linkStatus;
		private int contentBorrowId;

		
		public String getContent_title() {
			return content_title;
		}
		public void setContent_title(String content_title) {
			this.content_title = content_title;
		}
		public String getAttach_path() {
			return attach_path;
		}
		public void setAttach_path(String attach_path) {
			this.attach_path = attach_path;
		}
		public String getExternal_link_title() {
			return external_link_title;
		}
		public void setExternal_link_title(String external_link_title) {
			this.external_link_title = external_link_title;
		}
		public int getLinkStatus() {
			return linkStatus;
		}
		public void setLinkStatus(int linkStatus) {
			this.linkStatus = linkStatus;
		}
		public int getContentBorrowId() {
			return contentBorrowId;
		}
		public void setContentBorrowId(int contentBorrowId) {
			this.contentBorrowId = contentBorrowId;
		}
	}
}

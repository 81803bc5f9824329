/*
 * Data holder for one investment and its repayment progress, filled through setters. Amounts and
 * the due date arrive as strings, so any arithmetic or date handling needs parsing first, and a
 * field absent from the response stays null. The contract field holds raw HTML rather than plain
 * text.
 */
package com.obsarex.licaiwu.model;

/**
 * 我的投资：一笔投资及其回款情况
 */
public class HasCastBean {
	
	//标号
	private String borrowId;
	//标题
	private String borrowTitle;
	//投资金额
	private String tenderAmount;
	//预期利息
	private String interestAmount;
	//已回款金额
	private String paidAmount;
	//待回款金额
	private String repaymentAmount;
	//到期时间
	private String endDateTime;
	//合同内容，Html源码
	private String agreementContent;
	
	public String getBorrowId() {
		return borrowId;
	}
	
	public void setBorrowId(String borrowId) {
		this.borrowId = borrowId;
	}
	
	public String getBorrowTitle() {
		return borrowTitle;
	}
	
	public void setBorrowTitle(String borrowTitle) {
		this.borrowTitle = borrowTitle;
	}
	
	/**
	 * Principal invested, kept as the text the server sent.
	 */
	public String getTenderAmount() {
		return tenderAmount;
	}
	
	public void setTenderAmount(String tenderAmount) {
		this.tenderAmount = tenderAmount;
	}
	
	public String getInterestAmount() {
		return interestAmount;
	}
	
	public void setInterestAmount(String interestAmount) {
		this.interestAmount = interestAmount;
	}
	
	/**
	 * Already-repaid and still-outstanding amounts are separate strings; nothing here checks that
	 * they add up.
	 */
	public String getPaidAmount() {
		return paidAmount;
	}
	
	public void setPaidAmount(String paidAmount) {
		this.paidAmount = paidAmount;
	}
	
	public String getRepaymentAmount() {
		return repaymentAmount;
	}
	
	public void setRepaymentAmount(String repaymentAmount) {
		this.repaymentAmount = repaymentAmount;
	}
	
	public String getEndDateTime() {
		return endDateTime;
	}
	
	public void setEndDateTime(String endDateTime) {
		this.endDateTime = endDateTime;
	}
	
	/**
	 * Raw HTML source; HtmlUtils.formatText or RequestUtil.loadHtmlContent take it in this form.
	 */
	public String getAgreementContent() {
		return agreementContent;
	}
	
	public void setAgreementContent(String agreementContent) {
		this.agreementContent = agreementContent;
	}
}

/*
 * Holds one repayment plan row as six private String fields with plain get/set pairs. Amounts,
 * dates and status are all kept as text, and nothing is derived or checked between them.
 */
package com.obsarex.licaiwu.model;

public class RepaymentPlanBean {
    
    private String borrow_title;
    //预计收回投资本金
    private String prepare_amount;
    //预计收回日期
    private String prepare_datetime;
    //已收回的投资本金
    private String repossessed_capital;
    //已收回利息
    private String repossessed_interest;
    //还款状态，未还，已还
    private String repayment_status;
    
    public String getPrepare_amount() {
        return prepare_amount;
    }
    
    /**
     * Stored as given and never compared with repossessed_capital, so a row with "1000" expected
     * and "0" recovered is held without error.
     */
    public void setPrepare_amount(String prepare_amount) {
        this.prepare_amount = prepare_amount;
    }
    
    public String getPrepare_datetime() {
        return prepare_datetime;
    }
    
    public void setPrepare_datetime(String prepare_datetime) {
        this.prepare_datetime = prepare_datetime;
    }
    
    public String getBorrow_title() {
        return borrow_title;
    }
    
    public void setBorrow_title(String borrow_title) {
        this.borrow_title = borrow_title;
    }
    
    public String getRepossessed_capital() {
        return repossessed_capital;
    }
    
    public void setRepossessed_capital(String repossessed_capital) {
        this.repossessed_capital = repossessed_capital;
    }
    
    public String getRepossessed_interest() {
        return repossessed_interest;
    }
    
    public void setRepossessed_interest(String repossessed_interest) {
        this.repossessed_interest = repossessed_interest;
    }
    
    public String getRepayment_status() {
        return repayment_status;
    }
    
    /**
     * Any text is accepted; the class does not restrict it to the two states the field comment
     * lists.
     */
    public void setRepayment_status(String repayment_status) {
        this.repayment_status = repayment_status;
    }
    
}

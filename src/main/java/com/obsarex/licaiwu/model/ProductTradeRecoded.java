/*
 * Holds one investment record as four public String fields, each followed by its own get/set pair
 * that only reads or writes the field.
 */
package com.obsarex.licaiwu.model;

public class ProductTradeRecoded {
    //流转所投金额
    public String tender_amount;
    
    public String getTender_amount() {
        return tender_amount;
    }
    
    /**
     * tender_amount and effective_amount both stay as text and are not compared here, so an
     * effective amount larger than the tendered one is stored without complaint.
     */
    public void setTender_amount(String tender_amount) {
        this.tender_amount = tender_amount;
    }
    
    //有效流转金额
    public String effective_amount;
    
    public String getEffective_amount() {
        return effective_amount;
    }
    
    public void setEffective_amount(String effective_amount) {
        this.effective_amount = effective_amount;
    }
    
    // 投资人账号
    public String investorAccount;
    
    public String getInvestorAccount() {
        return investorAccount;
    }
    
    public void setInvestorAccount(String investorAccount) {
        this.investorAccount = investorAccount;
    }
    
    //流转时间
    public String tender_addtime;
    
    public String getTender_addtime() {
        return tender_addtime;
    }
    
    public void setTender_addtime(String tender_addtime) {
        this.tender_addtime = tender_addtime;
    }
    
}

/*
 * Holds one transaction-log entry as four private Strings, built either by the no-argument
 * constructor and setters or by the four-argument constructor.
 */
package com.obsarex.licaiwu.model;

public class Tradelistdata {
    
    /**
     * 流水列表实体类
     */
    private String alLogAddTime;
    private String logRemark;
    private String tradeCode;
    private String dealMoney;
    
    public String getAlLogAddTime() {
        return alLogAddTime;
    }
    
    public void setAlLogAddTime(String alLogAddTime) {
        this.alLogAddTime = alLogAddTime;
    }
    
    public String getLogRemark() {
        return logRemark;
    }
    
    public void setLogRemark(String logRemark) {
        this.logRemark = logRemark;
    }
    
    public String getTradeCode() {
        return tradeCode;
    }
    
    public void setTradeCode(String tradeCode) {
        this.tradeCode = tradeCode;
    }
    
    public String getDealMoney() {
        return dealMoney;
    }
    
    public void setDealMoney(String dealMoney) {
        this.dealMoney = dealMoney;
    }
    
    /**
     * Assigns by position and every parameter is a String, so passing dealMoney where tradeCode
     * belongs compiles and stores "100.00" as the trade code.
     */
    public Tradelistdata(String alLogAddTime, String logRemark, String tradeCode, String dealMoney) {
        super();
        this.alLogAddTime = alLogAddTime;
        this.logRemark = logRemark;
        this.tradeCode = tradeCode;
        this.dealMoney = dealMoney;
    }
    
    /**
     * Leaves all four fields null; the explicit super() only calls Object's constructor.
     */
    public Tradelistdata() {
        super();
    }
    
}

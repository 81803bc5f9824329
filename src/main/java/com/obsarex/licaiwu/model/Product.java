/*
 * Holds one listing's display data as text and int values, with a private yearRate and every other
 * field public beside plain get/set pairs. No accessor validates, converts or derives anything, so
 * what a caller sets is what a later get returns. Unset strings read as null and unset ints read
 * as 0.
 */
package com.obsarex.licaiwu.model;

public class Product {
    
    /**
     * Unlike the other fields this one is private, so getYearRate and setYearRate are the only way
     * in. It is separate from annualInterestRate, and nothing here keeps the two equal.
     */
    private String yearRate;
    public int bid_kind;
    public String dateTime;
    public String remainingAmount;
    public String publish_datetime;
    /**
     * Kept apart from the int borrowStatus below: setting one does not touch the other, so callers
     * must update both if both are shown.
     */
    public String strBorrowStatus;
    public String borrowName;
    public String borrowId;
    public String annualInterestRate;
    public String borrowTimeLimit;
    /**
     * Stored exactly as given with no parsing, so a value such as "85.5" or "85.5%" comes back
     * unchanged.
     */
    public String tenderProgressRate;
    public int borrowStatus;
    
    public String getYearRate() {
        return yearRate;
    }
    
    public void setYearRate(String yearRate) {
        this.yearRate = yearRate;
    }
    
    public int getBid_kind() {
        return bid_kind;
    }
    
    public void setBid_kind(int bid_kind) {
        this.bid_kind = bid_kind;
    }
    
    public String getDateTime() {
        return dateTime;
    }
    
    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }
    
    public String getRemainingAmount() {
        return remainingAmount;
    }
    
    public void setRemainingAmount(String remainingAmount) {
        this.remainingAmount = remainingAmount;
    }
    
    public String getPublish_datetime() {
        return publish_datetime;
    }
    
    public void setPublish_datetime(String publish_datetime) {
        this.publish_datetime = publish_datetime;
    }
    
    public String getStrBorrowStatus() {
        return strBorrowStatus;
    }
    
    public void setStrBorrowStatus(String strBorrowStatus) {
        this.strBorrowStatus = strBorrowStatus;
    }
    
    public String getBorrowName() {
        return borrowName;
    }
    
    public void setBorrowName(String borrowName) {
        this.borrowName = borrowName;
    }
    
    public String getBorrowId() {
        return borrowId;
    }
    
    public void setBorrowId(String borrowId) {
        this.borrowId = borrowId;
    }
    
    public String getAnnualInterestRate() {
        return annualInterestRate;
    }
    
    public void setAnnualInterestRate(String annualInterestRate) {
        this.annualInterestRate = annualInterestRate;
    }
    
    public String getBorrowTimeLimit() {
        return borrowTimeLimit;
    }
    
    public void setBorrowTimeLimit(String borrowTimeLimit) {
        this.borrowTimeLimit = borrowTimeLimit;
    }
    
    public String getTenderProgressRate() {
        return tenderProgressRate;
    }
    
    public void setTenderProgressRate(String tenderProgressRate) {
        this.tenderProgressRate = tenderProgressRate;
    }
    
    public int getBorrowStatus() {
        return borrowStatus;
    }
    
    public void setBorrowStatus(int borrowStatus) {
        this.borrowStatus = borrowStatus;
    }
    
}

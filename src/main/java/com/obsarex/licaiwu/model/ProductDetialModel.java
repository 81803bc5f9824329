/*
 * Carries the full detail of one listing as a Serializable bean: mostly String fields that keep
 * amounts, rates, times and HTML as text, plus three int fields. Every accessor is a plain get or
 * set except setCollaterImg, which turns null into an empty string. Values move through the object
 * only by setters and getters. Nothing is computed from other fields and no field is kept in step
 * with another, so callers must fill each one they later read.
 */
package com.obsarex.licaiwu.model;

import java.io.Serializable;

/**
 * Implementing Serializable lets instances be written out whole. With no serialVersionUID
 * declared, the runtime derives one from the class shape, so adding, removing or retyping a field
 * can stop older serialized copies from being read back.
 */
public class ProductDetialModel implements Serializable {
    
    /**
     * Independent of annualInterestRate further down; the class never copies one into the other.
     */
    private String yearRate;
    /**
     * Held as a single String; the class does not split or check it.
     */
    private String relatedDocuments;
    //抵押物的图片
    private String collaterImg;
    //抵押物描述
    private String collateralMemo;
    //发布时间
    private String dateTimePublish;
    //自定义字段
    private String dateTime;
    //自定义字段
    private String APPRequestNumber;
    //自定义字段，Html源码
    private String agreementContent;
    //标的图片根目录
    private String basePath;
    //单笔投资限额
    private String singlelimit;
    //保障方式
    private String guaranteeWay;
    //计息方式
    private String interestWay;
    //标号
    private String borrowNo;
    //标的状态
    private int borrowStatus;
    //标题
    private String borrowTitle;
    //年化
    private String annualInterestRate;
    //起投金额
    private String minAmount;
    //投标总金额
    private String tenderSum;
    /**
     * Coded as an int, so it reads 0 until set; this class holds no table of what each number
     * means.
     */
    private int repaymentStyle;
    //最高投资金额
    private String maxAmount;
    //期限
    private String borrowTimeLimit;
    //投标进度
    private String tenderProgressRate;
    /**
     * Plain text; this class does not combine it with basePath or collaterImg.
     */
    private String detailBanner;
    //借款金额
    private String borrowMoney;
    //发标时间
    private String timePublish;
    //投资人数
    private String investCount;
    /**
     * Stored verbatim as set, with no trimming, escaping or length check.
     */
    private String borrowContent;
    //放款与满标之间的时间长
    private String repaymentTime;
    //付息方式
    private String payDatetime;
    //是否是推荐标，0为不是，1为是
    private int isRecommendation;
    //项目简介
    private String borrowProLntro;
    //筹集资金用途
    private String borrowWorkingFunds;
    //还款保障措施
    private String borrowMeasures;
    //满标时间
    private String dateBorrowFullTime;
    /**
     * Kept as text like the other times and not compared with dateTimePublish or timePublish here.
     */
    private String allowTrnderTime;
    
    public String getYearRate() {
        return yearRate;
    }
    
    public void setYearRate(String yearRate) {
        this.yearRate = yearRate;
    }
    
    public String getRelatedDocuments() {
        return relatedDocuments;
    }
    
    public void setRelatedDocuments(String relatedDocuments) {
        this.relatedDocuments = relatedDocuments;
    }
    
    public String getCollaterImg() {
        return collaterImg;
    }
    
    public void setCollaterImg(String collaterImg) {
        // Null is the one input this setter rewrites: setCollaterImg(null) stores "", so
        // getCollaterImg then returns an empty string rather than null. Before any call, though,
        // the field is still null, so readers can rely on non-null only once this setter has run.
        if (collaterImg == null) {
            this.collaterImg = "";
        } else {
            this.collaterImg = collaterImg;
        }
    }
    
    public String getCollateralMemo() {
        return collateralMemo;
    }
    
    public void setCollateralMemo(String collateralMemo) {
        this.collateralMemo = collateralMemo;
    }
    
    public String getDateTimePublish() {
        return dateTimePublish;
    }
    
    public void setDateTimePublish(String dateTimePublish) {
        this.dateTimePublish = dateTimePublish;
    }
    
    public String getDateTime() {
        return dateTime;
    }
    
    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }
    
    public String getAPPRequestNumber() {
        return APPRequestNumber;
    }
    
    public void setAPPRequestNumber(String APPRequestNumber) {
        this.APPRequestNumber = APPRequestNumber;
    }
    
    public String getAgreementContent() {
        return agreementContent;
    }
    
    /**
     * Stores the markup untouched; whoever reads it back must do any rendering or sanitising.
     */
    public void setAgreementContent(String agreementContent) {
        this.agreementContent = agreementContent;
    }
    
    public String getBasePath() {
        return basePath;
    }
    
    public void setBasePath(String basePath) {
        this.basePath = basePath;
    }
    
    public String getSinglelimit() {
        return singlelimit;
    }
    
    public void setSinglelimit(String singlelimit) {
        this.singlelimit = singlelimit;
    }
    
    public String getGuaranteeWay() {
        return guaranteeWay;
    }
    
    public void setGuaranteeWay(String guaranteeWay) {
        this.guaranteeWay = guaranteeWay;
    }
    
    public String getInterestWay() {
        return interestWay;
    }
    
    public void setInterestWay(String interestWay) {
        this.interestWay = interestWay;
    }
    
    public String getBorrowNo() {
        return borrowNo;
    }
    
    public void setBorrowNo(String borrowNo) {
        this.borrowNo = borrowNo;
    }
    
    public int getBorrowStatus() {
        return borrowStatus;
    }
    
    /**
     * Accepts any int with no range check, so an unexpected code is stored as is.
     */
    public void setBorrowStatus(int borrowStatus) {
        this.borrowStatus = borrowStatus;
    }
    
    public String getBorrowTitle() {
        return borrowTitle;
    }
    
    public void setBorrowTitle(String borrowTitle) {
        this.borrowTitle = borrowTitle;
    }
    
    public String getAnnualInterestRate() {
        return annualInterestRate;
    }
    
    public void setAnnualInterestRate(String annualInterestRate) {
        this.annualInterestRate = annualInterestRate;
    }
    
    public String getMinAmount() {
        return minAmount;
    }
    
    /**
     * minAmount, maxAmount and singlelimit are separate strings, and nothing here checks that the
     * minimum stays below the maximum; for example "1000" and "100" are both accepted.
     */
    public void setMinAmount(String minAmount) {
        this.minAmount = minAmount;
    }
    
    public String getTenderSum() {
        return tenderSum;
    }
    
    /**
     * Not derived from borrowMoney or tenderProgressRate; each must be set on its own.
     */
    public void setTenderSum(String tenderSum) {
        this.tenderSum = tenderSum;
    }
    
    public int getRepaymentStyle() {
        return repaymentStyle;
    }
    
    public void setRepaymentStyle(int repaymentStyle) {
        this.repaymentStyle = repaymentStyle;
    }
    
    public String getMaxAmount() {
        return maxAmount;
    }
    
    public void setMaxAmount(String maxAmount) {
        this.maxAmount = maxAmount;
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
    
    public String getDetailBanner() {
        return detailBanner;
    }
    
    public void setDetailBanner(String detailBanner) {
        this.detailBanner = detailBanner;
    }
    
    public String getBorrowMoney() {
        return borrowMoney;
    }
    
    public void setBorrowMoney(String borrowMoney) {
        this.borrowMoney = borrowMoney;
    }
    
    public String getTimePublish() {
        return timePublish;
    }
    
    /**
     * Independent of dateTimePublish; setting one leaves the other unchanged.
     */
    public void setTimePublish(String timePublish) {
        this.timePublish = timePublish;
    }
    
    public String getInvestCount() {
        return investCount;
    }
    
    /**
     * The count is held as a String, so a caller must parse it before doing arithmetic on it.
     */
    public void setInvestCount(String investCount) {
        this.investCount = investCount;
    }
    
    public String getBorrowContent() {
        return borrowContent;
    }
    
    public void setBorrowContent(String borrowContent) {
        this.borrowContent = borrowContent;
    }
    
    public String getRepaymentTime() {
        return repaymentTime;
    }
    
    public void setRepaymentTime(String repaymentTime) {
        this.repaymentTime = repaymentTime;
    }
    
    public String getPayDatetime() {
        return payDatetime;
    }
    
    public void setPayDatetime(String payDatetime) {
        this.payDatetime = payDatetime;
    }
    
    public int getIsRecommendation() {
        return isRecommendation;
    }
    
    /**
     * Takes any int, not just the two values the field comment names; for example 2 is stored as
     * given.
     */
    public void setIsRecommendation(int isRecommendation) {
        this.isRecommendation = isRecommendation;
    }
    
    public String getBorrowProLntro() {
        return borrowProLntro;
    }
    
    public void setBorrowProLntro(String borrowProLntro) {
        this.borrowProLntro = borrowProLntro;
    }
    
    public String getBorrowWorkingFunds() {
        return borrowWorkingFunds;
    }
    
    public void setBorrowWorkingFunds(String borrowWorkingFunds) {
        this.borrowWorkingFunds = borrowWorkingFunds;
    }
    
    public String getBorrowMeasures() {
        return borrowMeasures;
    }
    
    public void setBorrowMeasures(String borrowMeasures) {
        this.borrowMeasures = borrowMeasures;
    }
    
    public String getDateBorrowFullTime() {
        return dateBorrowFullTime;
    }
    
    public void setDateBorrowFullTime(String dateBorrowFullTime) {
        this.dateBorrowFullTime = dateBorrowFullTime;
    }
    
    public String getAllowTrnderTime() {
        return allowTrnderTime;
    }
    
    public void setAllowTrnderTime(String allowTrnderTime) {
        this.allowTrnderTime = allowTrnderTime;
    }
    
}

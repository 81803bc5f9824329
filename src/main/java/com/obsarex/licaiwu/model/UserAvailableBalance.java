/*
 * Holds two balance figures and a version, all as Strings with plain accessors. There is no
 * constructor, so every field starts null, and balances must be parsed before any arithmetic.
 */
package com.obsarex.licaiwu.model;

public class UserAvailableBalance {
    private String fuiouBalanceValue;
    private String sinaBalanceValue;
    private String version;

    public String getFuiouBalanceValue() {
        return fuiouBalanceValue;
    }

    public void setFuiouBalanceValue(String fuiouBalanceValue) {
        this.fuiouBalanceValue = fuiouBalanceValue;
    }

    public String getSinaBalanceValue() {
        return sinaBalanceValue;
    }

    public void setSinaBalanceValue(String sinaBalanceValue) {
        this.sinaBalanceValue = sinaBalanceValue;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}

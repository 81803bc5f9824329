/*
 * Carries one red packet's four values as Strings. They are filled either all at once by the
 * four-argument constructor or one by one through setters, and the class is Serializable so
 * instances can be written out whole.
 */
package com.obsarex.licaiwu.model;

import java.io.Serializable;

public class RedPacket implements Serializable {
    
    /**
     * 红包实体类
     */
    private String numMoney;
    private String userConditions;
    private String limitDate;
    private String sourcePack;
    
    /**
     * Leaves every field null until a setter runs.
     */
    public RedPacket() {
        
    }
    
    /**
     * All parameters are Strings assigned by position, so swapping limitDate and sourcePack
     * compiles and silently stores each in the wrong field.
     */
    public RedPacket(String numMoney, String userConditions, String limitDate, String sourcePack) {
        this.numMoney = numMoney;
        this.userConditions = userConditions;
        this.limitDate = limitDate;
        this.sourcePack = sourcePack;
    }
    
    public String getNumMoney() {
        return numMoney;
    }
    
    public void setNumMoney(String numMoney) {
        this.numMoney = numMoney;
    }
    
    public String getUserConditions() {
        return userConditions;
    }
    
    public void setUserConditions(String userConditions) {
        this.userConditions = userConditions;
    }
    
    public String getLimitDate() {
        return limitDate;
    }
    
    public void setLimitDate(String limitDate) {
        this.limitDate = limitDate;
    }
    
    public String getSourcePack() {
        return sourcePack;
    }
    
    public void setSourcePack(String sourcePack) {
        this.sourcePack = sourcePack;
    }
}

/*
 * Bank row from the local database, with id and name held in public fields.
 */
package com.obsarex.licaiwu.model;

/**
 * 本地数据库中的银行
 */
public class Bank {
	
	public String id;
	public String bank_name;
	
	public Bank(String id, String bank_name) {
		this.id = id;
		this.bank_name = bank_name;
	}
	
	public String getId() {
		return id;
	}
	
	public String getBank_name() {
		return bank_name;
	}
}

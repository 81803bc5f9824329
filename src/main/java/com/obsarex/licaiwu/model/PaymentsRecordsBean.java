/*
 * Data holder for one income or expense row of the micro-account, with positional field names
 * whose meaning is set out in the class comment.
 */
package com.obsarex.licaiwu.model;

/**
 * 微账户收支记录的一行：data0 标题，data1 时间（毫秒），data2 方向（"-" 为支出），data3 金额
 */
public class PaymentsRecordsBean {
	
	private String data0;
	private String data1;
	private String data2;
	private String data3;
	
	public String getData0() {
		return data0;
	}
	
	public void setData0(String data0) {
		this.data0 = data0;
	}
	
	/**
	 * Milliseconds kept as a string; parse to long before formatting as a date.
	 */
	public String getData1() {
		return data1;
	}
	
	public void setData1(String data1) {
		this.data1 = data1;
	}
	
	/**
	 * A "-" marks an expense.
	 */
	public String getData2() {
		return data2;
	}
	
	public void setData2(String data2) {
		this.data2 = data2;
	}
	
	public String getData3() {
		return data3;
	}
	
	public void setData3(String data3) {
		this.data3 = data3;
	}
}

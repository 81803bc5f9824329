/*
 * Data holder with two uses: parsed from the SMS-code response, or built directly as a row of the
 * "更多" menu.
 */
package com.obsarex.licaiwu.model;

/**
 * 短信验证码接口的返回（code 为 "200" 表示已发送），也用作"更多"菜单的一行：msg 为标题，code 为右侧文字。
 */
public class SMScode {
	
	private String code;
	private String msg;
	private String data;
	
	/**
	 * fastjson 解析时使用
	 */
	public SMScode() {
	}
	
	/**
	 * Used for menu rows, where msg is the row title and code the text on its right.
	 */
	public SMScode(String code, String msg, String data) {
		this.code = code;
		this.msg = msg;
		this.data = data;
	}
	
	public String getCode() {
		return code;
	}
	
	public void setCode(String code) {
		this.code = code;
	}
	
	public String getMsg() {
		return msg;
	}
	
	public void setMsg(String msg) {
		this.msg = msg;
	}
}

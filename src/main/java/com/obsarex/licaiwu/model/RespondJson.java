/*
 * Common response envelope, filled by fastjson; besides status, msg and data it carries fields
 * only certain endpoints send, which stay at their defaults otherwise.
 */
package com.obsarex.licaiwu.model;

/**
 * 接口返回的通用外层结构：status、msg、data。
 * data is kept as JSON text: fastjson writes an object or array found there back out as its JSON
 * text, so callers parse it again into the type they expect.
 */
public class RespondJson {
	
	/**
	 * Status is text, so success checks compare strings.
	 */
	private String status;
	private String msg;
	private String data;
	/**
	 * 支付方式：0-不使用红包，1-使用红包（检测可用红包接口）
	 */
	private int packType;
	/**
	 * 支付请求单号（检测可用红包接口）
	 */
	private String APPRequestNumber;
	/**
	 * 设置交易密码接口的返回信息
	 */
	private String response_message;
	
	public String getStatus() {
		return status;
	}
	
	public void setStatus(String status) {
		this.status = status;
	}
	
	public String getMsg() {
		return msg;
	}
	
	public void setMsg(String msg) {
		this.msg = msg;
	}
	
	public String getData() {
		return data;
	}
	
	public void setData(String data) {
		this.data = data;
	}
	
	public int getPackType() {
		return packType;
	}
	
	public void setPackType(int packType) {
		this.packType = packType;
	}
	
	public String getAPPRequestNumber() {
		return APPRequestNumber;
	}
	
	public void setAPPRequestNumber(String APPRequestNumber) {
		this.APPRequestNumber = APPRequestNumber;
	}
	
	public String getResponse_message() {
		return response_message;
	}
	
	public void setResponse_message(String response_message) {
		this.response_message = response_message;
	}
}

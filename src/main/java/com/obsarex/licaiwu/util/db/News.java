/*
 * Serializable record of one message: a title, content, a send time held as a long, and a sync
 * status, all in public fields that are read and written directly.
 */
package com.obsarex.licaiwu.util.db;

import java.io.Serializable;

public class News implements Serializable {

	private static final long serialVersionUID = 3269288487004622390L;
	
	public int id;
	public String messageTitle; // 主题
	public String messageContent; // 消息内容
	public long messageSendDateTime; // 发送时间
	public int messageStatus; // 同步到服务器的状态

	/**
	 * Leaves id at 0; only the five-argument constructor sets it.
	 */
	public News(String messageTitle, String messageContent, long messageSendDateTime, int messageStatus) {
		super();
		this.messageTitle = messageTitle;
		this.messageContent = messageContent;
		this.messageSendDateTime = messageSendDateTime;
		this.messageStatus = messageStatus;
	}

	public News(int id, String messageTitle, String messageContent, long messageSendDateTime, int messageStatus) {
		super();
		this.id = id;
		this.messageTitle = messageTitle;
		this.messageContent = messageContent;
		this.messageSendDateTime = messageSendDateTime;
		this.messageStatus = messageStatus;
	}

	public News() {
		super();
	}

}

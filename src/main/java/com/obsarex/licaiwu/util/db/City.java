/*
 * Data holder for a city or bank list item; pid points to the parent item's id.
 */
package com.obsarex.licaiwu.util.db;

/**
 * 城市（及银行）列表项：id、名称、父级id
 */
public class City {
	
	public String id;
	public String title;
	public String pid;
	
	public City(String id, String title, String pid) {
		this.id = id;
		this.title = title;
		this.pid = pid;
	}
	
	public String getId() {
		return id;
	}
	
	public String getTitle() {
		return title;
	}
	
	public String getPid() {
		return pid;
	}
}

/*
 * Serializable holder for one area entry: its id, its parent's id and a display name, set through
 * the constructors or the setters.
 */
package com.obsarex.licaiwu.util.db;

import java.io.Serializable;

/**
 * 省市区选择
 */
public class CityArea implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * id key
	 */
	private String id;
	/**
	 * 父级id
	 */
	private String pid;

	/**
	 * 名称
	 */
	private String title;

	/**
	 * key
	 * 
	 */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * 父级id
	 * 
	 */
	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	/**
	 * 名称
	 */
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	

	public CityArea() {
		super();
	}

	/**
	 * Leaves pid null.
	 */
	public CityArea(String id, String title) {
		super();
		this.id = id;
		this.title = title;
	}

	/**
	 * Arguments run id, pid, title, which differs from the id, title, pid order of the values
	 * AreaDao passes to City.
	 */
	public CityArea(String id, String pid, String title) {
		super();
		this.id = id;
		this.pid = pid;
		this.title = title;
	}
	
}

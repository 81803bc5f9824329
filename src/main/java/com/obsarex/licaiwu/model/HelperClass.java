/*
 * Parcelable holder of thirteen String fields about one item. The fields are filled either by the
 * thirteen-argument constructor or one setter at a time, and every getter returns its field as
 * stored.
 */
package com.obsarex.licaiwu.model;

import android.os.Parcel;
import android.os.Parcelable;

public class HelperClass implements Parcelable {

	private String id;
	private String document;
	private String sj;// 首记
	private String wh;// 最近更新
	private String pic;
	private String sc;
	private String page;
	private String title;
	private String zw;
	private String zy;
	private String lj;
	private String rq;// 下载时间
	private String pdmc;

	/**
	 * Leaves every field null.
	 */
	public HelperClass() {
		super();
	}

	/**
	 * Arguments follow their own order, not the field order: pdmc comes before rq here, so
	 * swapping the last two at a call site stores each value in the other's field.
	 */
	public HelperClass(String id, String document, String sj, String wh,
			String pic, String sc, String page, String title, String zw,
			String zy, String lj, String pdmc, String rq) {
		super();
		this.id = id;
		this.document = document;
		this.sj = sj;
		this.wh = wh;
		this.pic = pic;
		this.sc = sc;
		this.page = page;
		this.title = title;
		this.zw = zw;
		this.zy = zy;
		this.lj = lj;
		this.pdmc = pdmc;
		this.rq = rq;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDocument() {
		return document;
	}

	public void setDocument(String document) {
		this.document = document;
	}

	public String getSj() {
		return sj;
	}

	public void setSj(String sj) {
		this.sj = sj;
	}

	public String getWh() {
		return wh;
	}

	public void setWh(String wh) {
		this.wh = wh;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getSc() {
		return sc;
	}

	public void setSc(String sc) {
		this.sc = sc;
	}

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getZw() {
		return zw;
	}

	public void setZw(String zw) {
		this.zw = zw;
	}

	public String getZy() {
		return zy;
	}

	public void setZy(String zy) {
		this.zy = zy;
	}

	public String getLj() {
		return lj;
	}

	public void setLj(String lj) {
		this.lj = lj;
	}

	public String getPdmc() {
		return pdmc;
	}

	public void setPdmc(String pdmc) {
		this.pdmc = pdmc;
	}

	public String getRq() {
		return rq;
	}

	public void setRq(String rq) {
		this.rq = rq;
	}

	/**
	 * Returning 0 declares no special contents, such as file descriptors, in the parcel.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}

}

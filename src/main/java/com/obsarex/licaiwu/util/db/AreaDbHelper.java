/*
 * Opens city.db at schema version 1 and creates the City and Bank tables, neither with a key, when
 * the file is first made. Because onUpgrade is empty, edits to these statements reach only devices
 * that do not yet have the file.
 */
package com.obsarex.licaiwu.util.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AreaDbHelper extends SQLiteOpenHelper {
	String bankTableSql = "create table Bank(id varchar(50),bankName varchar(50))";

	public AreaDbHelper(Context context) {
		super(context, "city.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		/**
		 * 创建城市表
		 */
		String sqlStr = "create table City(id varchar(50),cityname varchar(50),fid varchar(50))";
		db.execSQL(sqlStr);
		
		/**
		 * 创建银行表
		 */
		db.execSQL(bankTableSql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
 
	}

}

/*
 * Stores and reads city and bank lists in the local SQLite database that AreaDbHelper opens. The
 * insert methods copy each list element into a City or Bank and write it as one row. The query
 * methods map rows back into City objects; bank rows reuse City, with the bank name as the title
 * and an empty parent id. Every method closes the database handle it opened before returning. The
 * read methods catch any exception, print it, and return whatever list or default value they
 * already had.
 */
package com.obsarex.licaiwu.util.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obsarex.licaiwu.model.Bank;

import java.util.ArrayList;
import java.util.List;

public class AreaDao {
	/**
	 * Created once per DAO. Each method asks it for a database handle and closes that handle
	 * itself.
	 */
	private AreaDbHelper dbHelper;

	public AreaDao(Context context) {
		super();
		dbHelper = new AreaDbHelper(context);
	}

	/**
	 * 把城市集合插入数据库
	 * 
	 * @param cityarray
	 */
	public void insertCities(ArrayList<City> cityarray) {
		City city = null;
		// Each element becomes its own row, written outside any transaction, so a failure part way
		// through leaves the earlier rows in place. An empty list writes nothing, and repeated ids
		// are inserted again because the table has no key.
		for (int i = 0; i < cityarray.size(); i++) {
			city = new City(cityarray.get(i).id, cityarray.get(i).title,
					cityarray.get(i).pid);

			if (city != null) {
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				String sqlStr = "insert into City(id,cityname,fid)values(?,?,?)";
				db.execSQL(sqlStr, new Object[] { city.getId(),
						city.getTitle(), city.getPid() });
				db.close();
			}
		}
	}

	/**
	 * 把银行集合插入数据库
	 * 
	 * @param bankarray 银行列表
	 */
	public void insertBanks(ArrayList<Bank> bankarray) {
		Bank bank = null;
		// Same pattern as insertCities: one row per element, no transaction, and duplicates are
		// kept.
		for (int i = 0; i < bankarray.size(); i++) {
			bank = new Bank(bankarray.get(i).id,bankarray.get(i).bank_name);

			if (bank != null) {
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				String sqlStr = "insert into Bank(id,bankName)values(?,?)";
				db.execSQL(sqlStr, new Object[] { bank.getId(),
						bank.getBank_name() });
				db.close();
			}
		}
	}
	
	/**
	 * 查询当前id的下级节点数据
	 * 
	 * @param pid
	 *            父节点id
	 * @return 集合
	 */
	public List<City> queryChildCities(String pid) {
		List<City> cityArrays = new ArrayList<City>();
		City city = null;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = null;
		try {
			// 1.查询
			cursor = db.rawQuery("select * from City where fid= ?", new String[] { pid });
			// Only direct children match, since fid must equal pid exactly. Grandchildren need
			// another call with the child's id.
			while (cursor.moveToNext()) {
				String cityname = cursor.getString(cursor
						.getColumnIndex("cityname"));
				String id = cursor.getString(cursor.getColumnIndex("id"));
				String fatherId = cursor.getString(cursor.getColumnIndex("fid"));
				city = new City(id, cityname, fatherId);
				cityArrays.add(city);
			}
		} catch (Exception e) {
			// Rows read before the failure stay in the returned list, so a caller cannot tell a
			// failed query from a short result.
			e.printStackTrace();
		} finally {
			if (null != cursor) {
				cursor.close();
			}
			if (null != db) {
				db.close();
			}
		}
		return cityArrays;
	}

	/**
	 * 查询当前id的所有下级节点数据
	 * 
	 * @param pid
	 *            父节点id
	 * @return 集合
	 */
	public List<City> queryCitiesByIdLike(String pid) {
		List<City> cityArrays = new ArrayList<City>();
		City city = null;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = null;
		try {
			// Matches on an id prefix, not on fid. For example, pid "11" returns ids "11", "1101"
			// and "110105", including the row for pid itself. A % or _ inside pid also acts as a
			// wildcard.
			cursor = db.rawQuery("select * from City where id like ? ", new String[] { pid + "%" });
			while (cursor.moveToNext()) {
				String cityname = cursor.getString(cursor
						.getColumnIndex("cityname"));
				String id = cursor.getString(cursor.getColumnIndex("id"));
				String fatherId = cursor.getString(cursor.getColumnIndex("fid"));
				city = new City(id, cityname, fatherId);
				cityArrays.add(city);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != cursor) {
				cursor.close();
			}
			if (null != db) {
				db.close();
			}
		}
		return cityArrays;
	}

	/**
	 * 是否有城市数据
	 */
	public boolean hasCities() {
		// Starts as true, so if the query throws, the method reports that cities exist.
		boolean hasRows = true;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		int count;
		Cursor cursor = null;
		try {
			// 1.查询
			cursor = db.rawQuery("select * from City", null);
			count = cursor.getCount();
			// An empty table gives count 0 and returns false; one or more rows leave it true.
			if (count <= 0) {
				hasRows = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != cursor) {
				cursor.close();
			}
			if (null != db) {
				db.close();
			}
		}
		return hasRows;
	}

	/**
	 * 是否有银行数据
	 */
	public boolean hasBanks() {
		// Same default as hasCities: true when the query fails.
		boolean hasRows = true;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		int count;
		Cursor cursor = null;
		try {
			// 1.查询
			cursor = db.rawQuery("select * from Bank", null);
			count = cursor.getCount();
			if (count <= 0) {
				hasRows = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != cursor) {
				cursor.close();
			}
			if (null != db) {
				db.close();
			}
		}
		return hasRows;
	}

	
	/**
	 * 查询银行数据
	 * 
	 * @return 集合
	 */
	public List<City> queryBanks() {
		// Bank rows come back as City objects, with bankName as the title and an empty string as
		// the parent id.
		List<City> cityArrays = new ArrayList<City>();
		City city = null;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select * from Bank", null);
			while (cursor.moveToNext()) {
				String cityname = cursor.getString(cursor
						.getColumnIndex("bankName"));
				String id = cursor.getString(cursor.getColumnIndex("id"));
				city = new City(id, cityname, "");
				cityArrays.add(city);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != cursor) {
				cursor.close();
			}
			if (null != db) {
				db.close();
			}
		}
		return cityArrays;
	}
}

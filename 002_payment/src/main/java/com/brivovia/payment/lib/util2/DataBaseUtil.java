/*
 * Answers schema questions against SQLite's sqlite_master catalogue. Every failure is swallowed
 * and read as false.
 */
package com.brivovia.payment.lib.util2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brivovia.payment.lib.util.StringUtil;

import java.util.regex.Pattern;

public class DataBaseUtil {
	
	private final static String TAG = "DataBaseUtil";

	public DataBaseUtil() {
	}

	/**
	 * True only when sqlite_master holds exactly one table row with this name. Query errors yield
	 * false.
	 */
	public static boolean hasTable(String tableName, SQLiteDatabase db) {
		boolean ret = false;

		Cursor cursor = null;
		try {
			cursor = db.rawQuery(
					"select count(*) as c from Sqlite_master  where type ='table' and name = ? ",
					new String[] { String.valueOf(tableName) });

			while (cursor.moveToNext()) {
				int count = cursor.getInt(cursor.getColumnIndex("c"));
				if (count == 1) {
					ret = true;
					break;
				}

			}
		} catch (Exception e) {
		} finally {
			if (null != cursor) {
				cursor.close();
				cursor = null;
			}
		}
		return ret;
	}

	public static boolean tableHasColumn(String tableName, String columnName,
			SQLiteDatabase db) {
		boolean ret = false;
		Cursor cursor = null;
		// Returns false without touching the database when StringUtil.isNotEmpty rejects either
		// name.
		if (!StringUtil.isNotEmpty(tableName) || !StringUtil.isNotEmpty(columnName))
			return ret;

		try {
			cursor = db.rawQuery(
					"select sql from Sqlite_master  where type ='table' and name = ? ",
					new String[] { String.valueOf(tableName) });

			while (cursor.moveToNext()) {
				String sql = cursor.getString(cursor.getColumnIndex("sql"));
				// Matches the column name after "(" or "," plus optional spaces, followed by
				// whitespace; (?s) lets the CREATE text span lines. For example, "CREATE TABLE t
				// (id INTEGER, name TEXT)" with "name" matches ", name ".
				if (sql.matches("(?s).*[(,]\\s*" + Pattern.quote(columnName) + "\\s.*")) {
					ret = true;
					break;
				}

			}
		} catch (Exception e) {

		} finally {
			if (null != cursor) {
				cursor.close();
				cursor = null;
			}
		}
		return ret;
	}
}

/*
 * Runs raw SQL against one private SQLite database file, opening it at the start of each call and
 * closing it in finally. Every exception is printed and swallowed, so a failed write does nothing,
 * a failed select returns an empty or partial list, and a failed existence check returns false.
 * The connection field is reassigned on every call, so each call leaves the handler with a closed
 * connection.
 */
package com.common;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class DataBaseHandling {

	private SQLiteDatabase sqliteDBObj;
	private Context context;
	static final String DATABASE_NAME = "sharkattack_db";

	public DataBaseHandling(Context context) {
		this.context = context.getApplicationContext();
	}

	// Creates and Inserts data to DataBase
	public void createInsertUpdateDeleteData(String createInsertUpdateDeleteQuery) {
		try {
			// Opens or creates the file each time and runs whatever statement is given, which may
			// create, insert, update or delete.
			sqliteDBObj = context.openOrCreateDatabase(DATABASE_NAME,
					Context.MODE_PRIVATE, null);
			sqliteDBObj.execSQL(createInsertUpdateDeleteQuery);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (sqliteDBObj != null)
				sqliteDBObj.close();
		}
	}
	
	// Gets Data from DataBase
	public ArrayList<ArrayList<Object>> selectData(String selectQuery, String[] dataTypeList) {
		ArrayList<ArrayList<Object>> selectDataList = new ArrayList<ArrayList<Object>>();
		Cursor cur = null;
		try {
			sqliteDBObj = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
			cur = sqliteDBObj.rawQuery(selectQuery, null);
			// A query with no rows returns the empty list.
			if (cur.getCount() != 0) {
				while (cur.moveToNext()) {
					ArrayList<Object> columnDataList = new ArrayList<Object>();
					// dataTypeList gives each column's kind by index; "text", "integer" and
					// "floating" are read, any other entry is skipped, so a row list can be
					// shorter than dataTypeList.
					for (int i = 0; i < dataTypeList.length; i++) {
						if (dataTypeList[i].equals("text")) {
							columnDataList.add(cur.getString(i));
						} else if (dataTypeList[i].equals("integer")) {
							columnDataList.add(cur.getInt(i));
						} else if (dataTypeList[i].equals("floating")) {
							columnDataList.add(cur.getFloat(i));
						}
					}
					selectDataList.add(columnDataList);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null)
				cur.close();
			if (sqliteDBObj != null)
				sqliteDBObj.close();
		}
		return selectDataList;
	}

	// returns true if record exists
	public boolean selectToRecordExists(String selectQuery) {
		boolean isRecordExists = false;
		try {
			sqliteDBObj = context.openOrCreateDatabase(DATABASE_NAME,
					Context.MODE_PRIVATE, null);
			Cursor cur = sqliteDBObj.rawQuery(selectQuery, null);
			// Any matching row, not just one, makes this true.
			if (cur.getCount() != 0) {
				isRecordExists = true;
			}
			cur.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (sqliteDBObj != null)
				sqliteDBObj.close();
		}
		return isRecordExists;
	}	
}

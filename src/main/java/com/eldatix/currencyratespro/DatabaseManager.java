/*
 * Wraps the writable SQLite database from LookupDatabaseHelper; open must run before execSql or
 * query, since database stays null until then.
 */
package com.eldatix.currencyratespro;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class DatabaseManager {
	LookupDatabaseHelper helper;
    Context context;

    SQLiteDatabase database;

	public DatabaseManager(Context context) {
		helper = new LookupDatabaseHelper(context);
        this.context = context;
	}

	public void close() {
		helper.close();
	}

	public void execSql(String sql) {
		database.execSQL(sql);
	}

	public void execSql(String sql, Object[] args) {
		database.execSQL(sql, args);
	}

	/**
	 * Logs the SQL under tag "SQL" and runs it without bind arguments; the caller closes the
	 * returned Cursor.
	 */
	public Cursor query(String sql) {
		Log.d("SQL", sql);
		return database.rawQuery(sql, null);
	}

	public void open() {
		database = helper.getWritableDatabase();
	}
}

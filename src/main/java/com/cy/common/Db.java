/*
 * Keeps one shared SQLite handle for the whole app. init opens or creates the database with its
 * single-column path table. execSQL runs statements on that handle, so init must be called first.
 */
package com.cy.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 应用的SQLite数据库，path表记录文件路径
 */
public class Db {
	private static SQLiteDatabase db;

	public static synchronized void init(Context context) {
		if (db == null || !db.isOpen()) {
			db = context.getApplicationContext().openOrCreateDatabase("garbagecleanup.db",
					Context.MODE_PRIVATE, null);
			db.execSQL("CREATE TABLE IF NOT EXISTS path (Path TEXT)");
		}
	}

	public static synchronized void execSQL(String sql, Object[] args) {
		db.execSQL(sql, args);
	}
}

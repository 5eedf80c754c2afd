/*
 * Opens one database file through SQLiteOpenHelper and hands it to the Daos on every open through
 * initDao, which subclasses implement.
 */
package com.example.lx.commlib.db.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库帮助类基类：每次打开数据库时把数据库交给各个Dao（initDao），表由Dao按需创建
 */
public abstract class BaseDbHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "commlib.db";
	private static final int DB_VERSION = 1;

	public BaseDbHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * 初始化各Dao（在每次打开数据库时调用）
	 */
	public abstract void initDao(SQLiteDatabase db);

	/**
	 * Left empty because tables are created by each Dao's init, reached through onOpen.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		// onOpen runs on every open, after onCreate for a new file, so the Daos are initialised
		// each time.
		initDao(db);
	}
}

/*
 * Gives each entity type a SQLite table and generic query helpers. The constructor finds the
 * entity class from the subclass's type argument; init, called by BaseDbHelper on every open,
 * stores the database and creates the table from annotated fields. Every query goes through getDb,
 * which reopens via the helper when needed. Subclasses only convert rows with b2c and c2b, and
 * where clauses and column names are put into SQL as given.
 */
package com.example.lx.commlib.db.sql;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.lx.commlib.db.help.ParamsType;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

/**
 * Dao基类：表名为实体类的类名，列为实体中带@ParamsType的字段，KEY字段组成主键。
 * 子类负责实体与ContentValues/Cursor之间的转换（b2c/c2b）。
 */
public abstract class BaseDao<T> {
	private SQLiteDatabase db;
	private BaseDbHelper helper;
	private final Class<T> entityClass;
	private final String tableName;

	@SuppressWarnings("unchecked")
	public BaseDao() {
		// The subclass must extend BaseDao<SomeEntity> directly with a concrete type; a raw or
		// further generic subclass makes this cast or lookup fail.
		entityClass = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
		tableName = entityClass.getSimpleName();
	}

	/**
	 * 实体转ContentValues
	 */
	public abstract ContentValues b2c(T t);

	/**
	 * Cursor当前行转实体
	 */
	public abstract T c2b(Cursor cursor);

	/**
	 * 由BaseDbHelper在打开数据库时调用：保存数据库并创建表（若不存在）
	 */
	public void init(SQLiteDatabase db, BaseDbHelper helper) {
		this.db = db;
		this.helper = helper;
		// Runs on every open; IF NOT EXISTS leaves an existing table as it is, so fields added
		// later get no column.
		db.execSQL(createTableSql());
	}

	public String getTableName() {
		return tableName;
	}

	/**
	 * getWritableDatabase fires onOpen, which calls init again and sets db before this returns.
	 */
	protected SQLiteDatabase getDb() {
		// 数据库被关闭后经helper重新打开，onOpen会再次调用init
		if ((db == null || !db.isOpen()) && helper != null)
			db = helper.getWritableDatabase();
		return db;
	}

	private String createTableSql() {
		StringBuilder columns = new StringBuilder();
		StringBuilder keys = new StringBuilder();
		for (Field field : entityClass.getDeclaredFields()) {
			ParamsType paramsType = field.getAnnotation(ParamsType.class);
			if (paramsType == null)
				continue;
			if (columns.length() > 0)
				columns.append(", ");
			// Example: fields @ParamsType(KEY) long id and @ParamsType String title give "id
			// INTEGER, title TEXT, PRIMARY KEY(id)"; unannotated fields are skipped.
			columns.append(field.getName()).append(' ').append(columnType(field.getType()));
			if (paramsType.value() == ParamsType.Type.KEY) {
				if (keys.length() > 0)
					keys.append(", ");
				keys.append(field.getName());
			}
		}
		// Without KEY fields no primary key is written, so save's replace never matches and each
		// save adds a row.
		if (keys.length() > 0)
			columns.append(", PRIMARY KEY(").append(keys).append(')');
		return "CREATE TABLE IF NOT EXISTS " + tableName + " (" + columns + ")";
	}

	private static String columnType(Class<?> type) {
		// Booleans are stored as INTEGER, so b2c and c2b must convert them to and from numbers.
		if (type == int.class || type == long.class || type == short.class || type == byte.class || type == boolean.class
				|| type == Integer.class || type == Long.class || type == Short.class || type == Byte.class || type == Boolean.class)
			return "INTEGER";
		if (type == float.class || type == double.class || type == Float.class || type == Double.class)
			return "REAL";
		if (type == byte[].class)
			return "BLOB";
		// Any other type, including String, becomes TEXT.
		return "TEXT";
	}

	/**
	 * 保存：主键相同的记录被替换
	 */
	public long save(T t) {
		// Returns the new row id, or -1 on error.
		return getDb().insertWithOnConflict(tableName, null, b2c(t), SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * 按条件查询第一条记录，没有时返回null
	 */
	public T getByCondition(String where, String... args) {
		// The limit "1" fetches only one matching row; with no order given, which one is left to
		// SQLite.
		Cursor cursor = getDb().query(tableName, null, where, args, null, null, null, "1");
		try {
			// finally closes the cursor even if c2b throws.
			return cursor.moveToFirst() ? c2b(cursor) : null;
		} finally {
			cursor.close();
		}
	}

	/**
	 * 按条件查询所有记录，没有时返回空列表
	 */
	public List<T> getAllByCondition(String where, String... args) {
		List<T> result = new ArrayList<>();
		Cursor cursor = getDb().query(tableName, null, where, args, null, null, null);
		try {
			// moveToNext starts before the first row and visits every row; no rows gives an empty
			// list.
			while (cursor.moveToNext())
				result.add(c2b(cursor));
		} finally {
			cursor.close();
		}
		return result;
	}

	/**
	 * 按条件查询column最大的一条记录，没有时返回null
	 */
	public T getMaxByCondition(String column, String where) {
		// No bound arguments are passed here, so values must be written into where itself.
		Cursor cursor = getDb().query(tableName, null, where, null, null, null, column + " DESC", "1");
		try {
			return cursor.moveToFirst() ? c2b(cursor) : null;
		} finally {
			cursor.close();
		}
	}

	/**
	 * 按条件求column之和，没有记录时为0
	 */
	public int getSumByCondition(String column, String where) {
		// A null where sums over the whole table.
		Cursor cursor = getDb().rawQuery("SELECT SUM(" + column + ") FROM " + tableName + (where == null ? "" : " WHERE " + where), null);
		try {
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			cursor.close();
		}
	}

	/**
	 * 按条件更新：setClause如 "readFlag=1"
	 */
	public void updateByCondition(String setClause, String where) {
		// A null where updates every row.
		getDb().execSQL("UPDATE " + tableName + " SET " + setClause + (where == null ? "" : " WHERE " + where));
	}
}

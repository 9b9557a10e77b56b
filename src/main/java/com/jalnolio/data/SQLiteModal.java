/*
 * Wraps one writable SQLite database for a table-specific subclass. The constructor records the
 * table, create statement, version and create flag, and open() builds a DatabaseHelper from them
 * and obtains the database. The query, insert, update and delete methods pass straight through to
 * that database. open() must run before any of them, because db stays null until then.
 */
package com.jalnolio.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class SQLiteModal {
	private static final String TAG = "SQLiteModal";
	private SQLiteDatabase db;
	private DatabaseHelper dbHelper;
	private static final String DATABASE_NAME = "AppDataBase.db";
	/**
	 * This field is static, so each constructor call overwrites the version used by later open()
	 * calls on every instance.
	 */
	private static int DATABASE_VERSION = 1;
	private String TABLE;
	private String DATABASE_CREATE_SQL;
	private Context mCtx = null;
	private boolean isToCreate = false;

	public SQLiteModal() {
	}

	public SQLiteModal(Context context,String table,String createSQL,int version,boolean isToCreate) {
		this.mCtx = context;
		DATABASE_VERSION = version;
		this.TABLE = table;
		this.DATABASE_CREATE_SQL = createSQL;
		this.isToCreate = isToCreate ;
	}

	public void open() throws SQLException {
		try {
			this.dbHelper = new DatabaseHelper(mCtx, DATABASE_NAME, DATABASE_VERSION,TABLE,DATABASE_CREATE_SQL,isToCreate);
			this.db = dbHelper.getWritableDatabase();
			if(isToCreate){
				// Calling onUpgrade with equal old and new versions forces the drop-and-recreate.
				// Opening with the create flag set therefore leaves the table empty, after
				// getWritableDatabase has already run onOpen's create statement.
				this.dbHelper.onUpgrade(db, DATABASE_VERSION, DATABASE_VERSION);
			}
		} catch (Exception e) {
			Log.e(TAG, " open() >> " + e.toString());
			// Any failure is logged and rethrown as SQLException, with the original exception kept
			// as the cause.
			throw new SQLException(" open() >> " + e.toString(), e);
		}
	}

	public void close() {
		if (null != dbHelper) {
			dbHelper.close();
		}
		if (null != db) {
			db.close();
		}
	}

	/**
	 * @param table
	 * @param columns
	 * @param selection
	 * @param selectionArgs
	 * @param groupBy
	 * @param having
	 * @param orderBy
	 * @return
	 */
	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy) {
		return db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
	}

	public boolean insert(String table, ContentValues values) {
		// SQLiteDatabase.insert returns -1 on failure, so only a positive row ID counts as
		// success.
		return db.insert(table, null, values) > 0;
	}

	public boolean update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		// Returns true only if at least one row matched, so a where clause matching nothing gives
		// false.
		return db.update(table, values, whereClause, whereArgs) > 0;
	}

	public boolean delete(String table, String whereClause, String[] whereArgs) {
		return db.delete(table, whereClause, whereArgs) > 0;
	}
}

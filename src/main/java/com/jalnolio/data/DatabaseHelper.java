/*
 * Opens a SQLite database for one table whose create statement comes from the caller. Only when
 * the create flag is set does it run that statement on every open, and drop and rebuild the table
 * on upgrade.
 */
package com.jalnolio.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
	private String DATABASE_CREATE_SQL = "";
	private String TABLE_NAME = "";
	private boolean isToCreate = false;
	
	/**
	 * @param context
	 * @param name
	 * @param version
	 * @param string
	 * @param createSQL
	 * @param istocreate
	 */
	public DatabaseHelper(Context context, String name, int version, String string,
			String createSQL, boolean istocreate) {
		super(context, name, null, version);
		DATABASE_CREATE_SQL = createSQL;
		TABLE_NAME = string;
		isToCreate = istocreate;
	}

	/**
	 * This is left empty, so a new database file starts with no tables; the table exists only once
	 * onOpen runs the create statement.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (isToCreate)
		{
		    // Dropping before re-running the create statement empties the table, so any upgrade
		    // with the flag set discards all stored rows.
		    db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + " ;");
		    db.execSQL(DATABASE_CREATE_SQL);
		}
	}
	
	@Override
	public void onOpen(SQLiteDatabase db) {
		if (isToCreate) {
			db.execSQL(DATABASE_CREATE_SQL);
		}
	}
}

/*
 * Stores news items in the News table at schema version 3, keyed by the KEY column. Construction
 * opens the database at once, so callers must call close() when done. insertNews looks the key up
 * first and writes only when no row has it. The list is sorted by stickyDate ascending, then DATE
 * descending. Rows can be updated or deleted by key, or deleted when DATE is at or before a given
 * time.
 */
package com.jalnolio.data.sqldata;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.jalnolio.R;
import com.jalnolio.b.data.BDataUtil;
import com.jalnolio.data.SQLiteModal;

import java.util.Calendar;

public class News extends SQLiteModal {
	private static int VERSION = 3;
	private static String table = "News";

	public News(Context context, boolean isToCreate) {
		super(context, table, context.getResources().getString(R.string.CreateTableNewsSQL), VERSION, isToCreate);
		open();
	}

	@Override
	public void close() {
		super.close();
	}

	public Cursor getNewsList() {
		String[] columns = { "KEY", "DATE", "TITLE", "Content", "URL", "hasRead", "type", "stickyDate" };
		return super.query(table, columns, null, null, null, null, "stickyDate ASC,DATE DESC");
	}

	public Cursor getNewsList(String key) {
		String[] columns = { "KEY", "DATE", "TITLE", "Content", "URL", "hasRead", "type", "stickyDate" };
		String[] args = new String[] { key };
		return super.query(table, columns, "KEY = ?", args, null, null, null);
	}

	public boolean insertNews(String key, String date, String title, String content, String url, boolean hasRead,
			String type, String stickyDate) {
		// The lookup cursor is closed on both branches, so a duplicate key returns false without
		// writing anything.
		Cursor c = getNewsList(key);
		boolean rst = false;
		if (c.getCount() > 0) {
			c.close();
		} else {
			c.close();
			ContentValues values = new ContentValues();
			values.put("KEY", key);
			values.put("DATE", date);
			values.put("TITLE", title);
			values.put("Content", content);
			values.put("URL", url);
			// Android binds a boolean value as the integer 1 or 0 in SQLite.
			values.put("hasRead", hasRead);
			values.put("type", type);
			values.put("stickyDate", stickyDate);

			rst = super.insert(table, values);
		}
		return rst;
	}

	public boolean updateNews(String key, ContentValues values) {
		String[] args = new String[] { key };
		return super.update(table, values, "KEY=?", args);
	}

	/**
	 * 刪除過久的歷史訊息
	 * 
	 * @param c
	 * @return
	 */
	public boolean deleteNews(Calendar c) {
		// The cutoff becomes a text string that SQLite compares with DATE, so old rows match only
		// when DATE is stored in this same pattern. The method returns true when at least one row
		// was removed.
		String[] args = new String[] { BDataUtil.ConvertDataStr("yyyy-MM-dd hh:mm:ss", c) };
		return super.delete(table, "DATE <= ?", args);
	}

	/**
	 * 刪除使用者自行刪除功能
	 * 
	 * @param key
	 * @return
	 */
	public boolean deleteNews_by_key(String key) {
		String[] args = new String[] { key };
		// Returns false when no row has this key.
		return super.delete(table, "KEY=?", args);
	}

}

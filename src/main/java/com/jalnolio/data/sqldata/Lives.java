/*
 * Stores news items in the Lives table, keyed by KEY and carrying a date, title, content, URL,
 * read flag, type and stickyDate. getNewsList with no argument lists every row, and the overload
 * taking a key fetches one entry. insertNews uses that overload to skip keys already stored.
 * deleteNews prunes old items by formatting a Calendar into the text that is compared with DATE.
 */
package com.jalnolio.data.sqldata;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.jalnolio.R;
import com.jalnolio.data.SQLiteModal;
import com.jalnolio.util.DataUtil;

import java.util.Calendar;

public class Lives extends SQLiteModal{
    private static int VERSION = 3;
    private static String table = "Lives";

    public Lives(Context c, boolean bDebug) {
        super(c, table, c.getResources().getString(R.string.CreateTableLivesSQL), VERSION, bDebug);
        open();
    }

    public void close() {
        super.close();
    }

    public Cursor getNewsList(){//取得資料表
        String[] columns = new String[] {
                "KEY", "DATE", "TITLE", "Content", "URL", "hasRead", "type", "stickyDate"
        };
        // Sorted by stickyDate ascending first, then newest DATE first among rows with equal
        // stickyDate. In SQLite, ascending order puts NULL stickyDate rows before all others.
        return query(table, columns, null, null, null, null, "stickyDate ASC,DATE DESC");
    }

    public Cursor getNewsList(String key){//根據資料取得NewsList資料
        String[] columns = new String[]{
                "KEY", "DATE", "TITLE", "Content", "URL", "hasRead", "type", "stickyDate"
        };
        String[] args = new String[]{key};
        return query(table, columns, "KEY = ?", args, null, null, null);
    }

    public boolean insertNews(String key, String date, String title, String content, String url, boolean hasRead, String type, String stickyDate){//新增資料
        boolean bError = false;
        // Returns false with no write when the key is already present; otherwise it returns the
        // inherited insert's result. hasRead is stored as a boolean value.
        Cursor c = getNewsList(key);
        if(c.getCount() > 0){
            bError = false;
            c.close();
        }
        else{
            c.close();
            ContentValues values = new ContentValues();
            values.put("KEY", key);
            values.put("DATE", date);
            values.put("TITLE", title);
            values.put("Content", content);
            values.put("URL", url);
            values.put("hasRead", hasRead);
            values.put("type", type);
            values.put("stickyDate", stickyDate);
            bError = insert(table, values);
        }
        return bError;
    }

    public boolean updateNews(String key, ContentValues values){//修改指定id的資料
        String[] args = new String[] {key};
        return update(table, values, "KEY=?", args);
    }

    public boolean deleteNews(Calendar c){//刪除指定時間以前的資料
        // The Calendar is formatted with the pattern "yyyy-MM-dd hh:mm:ss". The delete then
        // targets rows whose DATE is less than or equal to that string.
        String[] args = new String[]{
                DataUtil.ConvertDataStr("yyyy-MM-dd hh:mm:ss", c)
        };
        return delete(table, "DATE <= ?", args);
    }

    public boolean deleteNews_by_key(String key){//刪除指定id的資料
        String[] args = new String[]{key};
        return delete(table, "KEY=?", args);
    }
}

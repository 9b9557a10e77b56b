/*
 * Wraps the Administrative table, opened with the create SQL from string resources at version 3,
 * and returns cursors over its id, atv_key and atv_name columns. Lookups, the duplicate check on
 * insert, update and delete all match rows on atv_key, even though an id is also stored. The
 * constructor opens the database, so each instance must be closed, and callers must close every
 * cursor returned.
 */
package com.jalnolio.data.sqldata;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.jalnolio.R;
import com.jalnolio.data.SQLiteModal;

public class Administrative extends SQLiteModal{
    private static int VERSION = 3;
    private static String table = "Administrative";

    public Administrative(Context c, boolean bDebug) {
        super(c, table, c.getResources().getString(R.string.CreateTableAdministrativeSQL), VERSION, bDebug);
        open();
    }

    public void close() {
        super.close();
    }

    public Cursor getAllAdministrative(){//取得資料表
        String[] columns = new String[] {
                "id", "atv_key", "atv_name"
        };
        return query(table, columns, null, null, null, null, "atv_key ASC");
    }

    public Cursor getAdministrativeById(String atv_key){//根據id取得該Administrative資料
        String[] columns = new String[]{
                "id", "atv_key", "atv_name"
        };
        String[] args = new String[]{atv_key};
        return query(table, columns, "atv_key = ?", args, null, null, null);
    }

    public boolean insertAdministrative(int atv_id, String atv_key, String atv_name){//新增資料
        boolean bError = false;
        // If a row with this atv_key already exists, nothing is written and false is returned. For
        // example, inserting key "x" twice gives false on the second call; otherwise the inherited
        // insert's result is returned.
        Cursor c = getAdministrativeById(atv_key);
        if(c.getCount() > 0){
            bError = false;
            c.close();
        }
        else{
            c.close();
            ContentValues values = new ContentValues();
            values.put("id", atv_id);
            values.put("atv_key", atv_key);
            values.put("atv_name", atv_name);
            bError = insert(table, values);
        }
        return bError;
    }

    /**
     * The id argument is matched against atv_key, not against the id column.
     */
    public boolean updateAdministrative(String id, ContentValues values){//修改指定id的資料
        String[] args = new String[] {id};
        return update(table, values, "atv_key=?", args);
    }

    public boolean deleteAdministrativeById(String id){//刪除指定id的資料
        String[] args = new String[]{id};
        return delete(table, "atv_key = ?", args);
    }

    public boolean deleteAllAdministrative(){
        return delete(table, "", null);
    }
}

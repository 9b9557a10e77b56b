/*
 * Wraps the DuringTime table of id and during_name rows, with queries, a duplicate-checked insert,
 * update and delete, all keyed by id. The constructor opens the database, so each instance and
 * every returned cursor must be closed.
 */
package com.jalnolio.data.sqldata;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.jalnolio.R;
import com.jalnolio.data.SQLiteModal;

public class DuringTime extends SQLiteModal{
    private static int VERSION = 3;
    private static String table = "DuringTime";

    public DuringTime(Context c, boolean bDebug) {
        super(c, table, c.getResources().getString(R.string.CreateTableDuringTimeSQL), VERSION, bDebug);
        open();
    }

    public void close() {
        super.close();
    }

    public Cursor getAllDuringTime(){//取得資料表
        String[] columns = new String[] {
                "id", "during_name"
        };
        // No order clause is passed, so rows come back in whatever order SQLite yields.
        return query(table, columns, null, null, null, null, null);
    }

    public Cursor getDuringTimeById(String id){//根據id取得該DuringTime資料
        String[] columns = new String[]{
                "id", "during_name"
        };
        String[] args = new String[]{id};
        return query(table, columns, "id = ?", args, null, null, null);
    }

    public boolean insertDuringTime(String id, String during_name){//新增資料
        boolean bError = false;
        // The id is a string here. If a row already has it, the call returns false without
        // writing; otherwise it returns the inherited insert's result.
        Cursor c = getDuringTimeById(id);
        if(c.getCount() > 0){
            bError = false;
            c.close();
        }
        else{
            c.close();
            ContentValues values = new ContentValues();
            values.put("id", id);
            values.put("during_name", during_name);
            bError = insert(table, values);
        }
        return bError;
    }

    public boolean updateDuringTime(String id, ContentValues values){//修改指定id的資料
        String[] args = new String[] {id};
        return update(table, values, "id = ? ", args);
    }

    public boolean deleteDuringTime(String id){//刪除指定id的資料
        String[] args = new String[]{id};
        return delete(table, "id = ?", args);
    }

    public boolean deleteAllDuringTime(){
        // Passes an empty where clause with no arguments to the inherited delete.
        return delete(table, "", null);
    }
}

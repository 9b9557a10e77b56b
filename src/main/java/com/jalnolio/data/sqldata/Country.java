/*
 * Wraps the Country table of coun_id and coun_name pairs, with cursor queries, a duplicate-checked
 * insert, update and delete, all keyed by coun_id. The constructor opens the database, so
 * instances and returned cursors must be closed by the caller.
 */
package com.jalnolio.data.sqldata;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.jalnolio.R;
import com.jalnolio.data.SQLiteModal;

public class Country extends SQLiteModal{
    private static int VERSION = 3;
    private static String table = "Country";

    public Country(Context c, boolean bDebug) {
        super(c, table, c.getResources().getString(R.string.CreateTableCountrySQL), VERSION, bDebug);
        open();
    }

    public void close() {
        super.close();
    }

    public Cursor getAllCountry(){//取得資料表
        String[] columns = new String[] {
                "coun_id", "coun_name"
        };
        // Rows come back ordered by coun_id ascending.
        return query(table, columns, null, null, null, null, "coun_id ASC");
    }

    public Cursor getCountryById(String coun_id){//根據id取得該Country資料
        String[] columns = new String[]{
                "coun_id", "coun_name"
        };
        String[] args = new String[]{coun_id};
        return query(table, columns, "coun_id = ?", args, null, null, null);
    }

    public boolean insertCountry(String coun_id, String coun_name){//新增資料
        boolean bError = false;
        // Queries coun_id first. An existing row makes this return false with no write, as on a
        // second insert of the same coun_id; only an unseen id reaches insert.
        Cursor c = getCountryById(coun_id);
        if(c.getCount() > 0){
            bError = false;
            c.close();
        }
        else{
            c.close();
            ContentValues values = new ContentValues();
            values.put("coun_id", coun_id);
            values.put("coun_name", coun_name);
            bError = insert(table, values);
        }
        return bError;
    }

    /**
     * The id argument is matched against coun_id.
     */
    public boolean updateCountry(String id, ContentValues values){//修改指定id的資料
        String[] args = new String[] {id};
        return update(table, values, "coun_id=?", args);
    }

    public boolean deleteCountryById(String id){//刪除指定id的資料
        String[] args = new String[]{id};
        return delete(table, "coun_id = ?", args);
    }

}

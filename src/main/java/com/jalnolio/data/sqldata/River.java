/*
 * Wraps the River table of id, river_key, river_name, basin_no and sort, and returns cursors over
 * all five columns. Besides a full list sorted by sort, it can list rivers excluding the key "a",
 * excluding both "a" and "g", or filtered by basin number. The key for the duplicate check on
 * insert, for update and for delete is river_key, not the numeric id. The constructor opens the
 * database, so instances and returned cursors must be closed.
 */
package com.jalnolio.data.sqldata;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.jalnolio.R;
import com.jalnolio.data.SQLiteModal;

public class River extends SQLiteModal{
    private static int VERSION = 3;
    private static String table = "River";

    public River(Context c, boolean bDebug) {
        super(c, table, c.getResources().getString(R.string.CreateTableRiverSQL), VERSION, bDebug);
        open();
    }

    public void close() {
        super.close();
    }

    public Cursor getAllRiver(){//取得資料表
        String[] columns = new String[] {
                "id", "river_key", "river_name", "basin_no", "sort"
        };
        return query(table, columns, null, null, null, null, "sort ASC");
    }

    public Cursor getRiver_notAll() {
        String[] columns = new String[]{
                "id", "river_key", "river_name", "basin_no", "sort"
        };
        // Returns every row except the one keyed "a". Under SQL rules a NULL river_key also fails
        // the != test and is left out. No sort order is applied.
        String[] args = new String[]{"a"};
        return query(table, columns, "river_key != ?" , args, null, null, null);
    }

    public Cursor getRiver_notAll_notG() {
        String[] columns = new String[]{
                "id", "river_key", "river_name", "basin_no", "sort"
        };
        // Works like getRiver_notAll but also leaves out key "g"; both conditions must hold for a
        // row to be returned.
        String[] args = new String[]{"a", "g"};
        return query(table, columns, "river_key != ? and river_key != ?" , args, null, null, null);
    }

    public Cursor getRiverById(String river_key){//根據id取得該River資料
        String[] columns = new String[]{
                "id", "river_key", "river_name", "basin_no", "sort"
        };
        String[] args = new String[]{river_key};
        return query(table, columns, "river_key = ?", args, null, null, null);
    }

    public Cursor getRiver_by_basin_no(String bn){
        String[] columns = new String[]{
                "id", "river_key", "river_name", "basin_no", "sort"
        };
        String[] args = new String[]{bn};
        return query(table, columns, "basin_no = ?", args, null, null, null);
    }

    public boolean insertRiver(int id, String river_key, String river_name, String basin_no, String sort){//新增資料
        boolean bError = false;
        // The duplicate check uses river_key, so a second insert with the same key but a different
        // id returns false and writes nothing.
        Cursor c = getRiverById(river_key);
        if(c.getCount() > 0){
            bError = false;
            c.close();
        }
        else{
            c.close();
            ContentValues values = new ContentValues();
            values.put("id", id);
            values.put("river_key", river_key);
            values.put("river_name", river_name);
            values.put("basin_no", basin_no);
            values.put("sort", sort);
            bError = insert(table, values);
        }
        return bError;
    }

    /**
     * The id argument is matched against river_key.
     */
    public boolean updateRiver(String id, ContentValues values){//修改指定id的資料
        String[] args = new String[] {id};
        return update(table, values, "river_key=?", args);
    }

    public boolean deleteRiverById(String id){//刪除指定id的資料
        String[] args = new String[]{id};
        return delete(table, "river_key = ?", args);
    }

    public boolean deleteAllRiver(){
        return delete(table, "", null);
    }
}

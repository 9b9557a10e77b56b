/*
 * Wraps the RiverInfo table, whose rows hang off a river through fk_river_key and carry name,
 * type, two remarks and sort. Queries select the same seven columns and filter by id, by type, by
 * type together with fk_river_key, or by a where clause the caller supplies. The numeric id keys
 * the duplicate check on insert, update and delete. The constructor opens the database, so
 * instances and returned cursors must be closed.
 */
package com.jalnolio.data.sqldata;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.jalnolio.R;
import com.jalnolio.data.SQLiteModal;

public class RiverInfo extends SQLiteModal{
    private static int VERSION = 3;
    private static String table = "RiverInfo";

    public RiverInfo(Context c, boolean bDebug) {
        super(c, table, c.getResources().getString(R.string.CreateTableRiverInfoSQL), VERSION, bDebug);
        open();
    }

    public void close() {
        super.close();
    }

    public Cursor getAllRiverInfo(){//取得資料表
        String[] columns = new String[] {
                "id", "fk_river_key", "name", "type", "remark1", "remark2", "sort"
        };
        return query(table, columns, null, null, null, null, "id ASC");
    }

    public Cursor getRiverInfoById(String id){
        String[] columns = new String[]{
                "id", "fk_river_key", "name", "type", "remark1", "remark2", "sort"
        };
        String[] args = new String[]{id};
        return query(table, columns, "id = ?", args, null, null, null);
    }

    //根據 type 與 fk_river_key 取得符合的 RiverInfo 資料
    public Cursor getRiverInfoBy_fk_river_key_sort(String type, String fk_river_key) {
        // 設置欄位
        String[] columns = new String[]{
                "id", "fk_river_key", "name", "type" , "remark1", "remark2", "sort"
        };
        String whereArgument = " type = ? and fk_river_key = ?";
        String[] args = new String[]{type,fk_river_key};
        String orderString = "sort ASC";

        return query(table, columns, whereArgument, args, null, null, orderString);
    }

    public Cursor getRiverInfoBy_type(String type, String order){
        String[] columns = new String[]{
                "id", "fk_river_key", "name", "type" , "remark1", "remark2", "sort"
        };
        String whereArgument = " type = ? ";
        String[] args = new String[]{type};

        // order names the sort column and gets " ASC" appended, so "sort" becomes "sort ASC". It
        // is concatenated into the SQL rather than bound as an argument.
        return query(table, columns, whereArgument, args, null, null, order + " ASC");
    }

    public Cursor getRiverInfoBy_where_selection(String selectionArg, String where_selection) {
        String[] columns = new String[] {
                "id", "fk_river_key", "name", "type" , "remark1", "remark2", "sort"
        };
        // where_selection must hold exactly one ? placeholder, since selectionArg is the only
        // value bound. Results are sorted by sort ascending.
        String[] args = new String[]{selectionArg};

        return query(table, columns, where_selection, args, null, null, "sort ASC");
    }

    public boolean insertRiverInfo(int id, String fk_river_key, String name, String type, String remark1, String remark2, String sort){//新增資料
        boolean bError = false;
        // The int id becomes a string for the existence check. A match returns false with no
        // write; otherwise the inherited insert's result is returned.
        Cursor c = getRiverInfoById(String.valueOf(id));
        if(c.getCount() > 0){
            bError = false;
            c.close();
        }
        else{
            c.close();
            ContentValues values = new ContentValues();
            values.put("id", id);
            values.put("fk_river_key", fk_river_key);
            values.put("name", name);
            values.put("type", type);
            values.put("remark1", remark1);
            values.put("remark2", remark2);
            values.put("sort", sort);
            bError = insert(table, values);
        }
        return bError;
    }

    public boolean updateRiverInfo(String id, ContentValues values){//修改指定id的資料
        String[] args = new String[] {id};
        return update(table, values, "id = ?", args);
    }

    public boolean deleteRiverInfoById(String id){//刪除指定id的資料
        String[] args = new String[]{id};
        return delete(table, "id = ?", args);
    }

    public boolean deleteAllRiverInfo(){
        // Passes an empty where clause and no arguments to the inherited delete.
        return delete(table, "", null);
    }
}

/*
 * Wraps the AdministrativeInfo table, whose rows link to an administrative key through fk_atv_key
 * and carry name, type, co, two remarks and a sort value. Every query selects the same eight
 * columns. Filtered queries combine type with a foreign key or with co, or match on name alone.
 * Rows are keyed by the numeric id here: the insert duplicate check, update and delete all match
 * on id. The constructor opens the database, so instances must be closed, and every returned
 * cursor must be closed by its caller.
 */
package com.jalnolio.data.sqldata;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.jalnolio.R;
import com.jalnolio.data.SQLiteModal;

public class AdministrativeInfo extends SQLiteModal{
    private static int VERSION = 3;
    private static String table = "AdministrativeInfo";

    public AdministrativeInfo(Context c, boolean bDebug) {
        super(c, table, c.getResources().getString(R.string.CreateTableAdministrativeInfoSQL), VERSION, bDebug);
        open();
    }

    public void close() {
        super.close();
    }

    public Cursor getAllAdministrativeInfo(){//取得資料表
        String[] columns = new String[] {
                "id", "fk_atv_key", "name", "type", "co", "remark1", "remark2", "sort"
        };
        return query(table, columns, null, null, null, null, "id ASC");
    }

    public Cursor getAdministrativeInfoById(String id){//根據id取得該AdministrativeInfo資料
        String[] columns = new String[]{
                "id", "fk_atv_key", "name", "type", "co", "remark1", "remark2", "sort"
        };
        String[] args = new String[]{id};
        return query(table, columns, "id = ?", args, null, null, null);
    }

    /**
     * Filters on type, groups by the groupBy column and sorts by the column named in order, which
     * gets " ASC" appended; for example, order "sort" yields "sort ASC". groupBy must not be null,
     * since length() is called on it before the query runs.
     */
    public Cursor getAdministrativeInfo_by_type(String type, String order,String groupBy){
        String[] columns = new String[]{
                "id", "fk_atv_key", "name", "type" ,"co", "remark1", "remark2", "sort"
        };
        String whereArgument = " type = ? ";
        String[] args = new String[]{type};
        groupBy.length();
        return query(table, columns, whereArgument, args, groupBy, null, order + " ASC");
    }

    /**
     * Both fk_atv_key and type must match, and order names a column that is sorted ascending.
     */
    public Cursor getAdministrativeInfo_by_fkAtvKey_and_type(String fk_atv_key, String type,String order){
        String[] columns = new String[]{
                "id", "fk_atv_key", "name", "type" , "co", "remark1", "remark2", "sort"
        };
        String whereArgument = "fk_atv_key = ? and type = ? ";
        String[] args = new String[]{fk_atv_key, type};

        return query(table, columns, whereArgument, args, null, null, order + " ASC");
    }

    /**
     * Matches co and type together, with order used as an ascending sort column.
     */
    public Cursor getAdministrativeInfo_by_co(String co,String type,String order){
        String[] columns = new String[]{
                "id", "fk_atv_key", "name", "type" , "co", "remark1", "remark2", "sort"
        };
        String whereArgument = "co = ? and type = ? ";
        String[] args = new String[]{co ,type};

        return query(table, columns, whereArgument, args, null, null, order + " ASC");
    }

    /**
     * Exact match on name, with no sort order applied.
     */
    public Cursor getAdministrativeInfo_by_name(String name){
        String[] columns = new String[]{
                "id", "fk_atv_key", "name", "type", "co", "remark1", "remark2", "sort"
        };
        String[] args = new String[]{name};

        return query(table, columns, "name = ?", args, null, null, null);
    }

    public boolean insertAdministrativeInfo(int id, String fk_atv_key, String name, String type, String co, String remark1, String remark2, String sort){//新增資料
        boolean bError = false;
        // The int id is turned into a string for the existence check. If a row with that id
        // exists, nothing is written and false is returned; otherwise the inherited insert's
        // result is returned.
        Cursor c = getAdministrativeInfoById(String.valueOf(id));
        if(c.getCount() > 0){
            bError = false;
            c.close();
        }
        else{
            c.close();
            ContentValues values = new ContentValues();
            values.put("id", id);
            values.put("fk_atv_key", fk_atv_key);
            values.put("name", name);
            values.put("type", type);
            values.put("co", co);
            values.put("remark1", remark1);
            values.put("remark2", remark2);
            values.put("sort", sort);
            bError = insert(table, values);
        }
        return bError;
    }

    public boolean updateAdministrativeInfo(String id, ContentValues values){//修改指定id的資料
        String[] args = new String[] {id};
        return update(table, values, "id=?", args);
    }

    public boolean deleteAdministrativeInfoById(String id){//刪除指定id的資料
        String[] args = new String[]{id};
        return delete(table, "id = ?", args);
    }

    public boolean deleteAllAdministrativeInfo(){
        return delete(table, "", null);
    }
}

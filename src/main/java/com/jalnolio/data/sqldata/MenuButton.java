/*
 * Wraps the MenuButton table, whose rows pair a menu_id with an activity, a type and a display
 * name. Buttons are listed by menu_type or fetched by menu_id. menu_id is the key for the
 * duplicate check on insert, for update and for delete. The constructor opens the database, so
 * instances and returned cursors must be closed.
 */
package com.jalnolio.data.sqldata;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.jalnolio.R;
import com.jalnolio.data.SQLiteModal;

public class MenuButton extends SQLiteModal {
    private static int VERSION = 3;
    private static String table = "MenuButton";

    public MenuButton(Context c, boolean bDebug) {
        super(c, table, c.getResources().getString(R.string.CreateTableMenuButtonSQL), VERSION, bDebug);
        open();
    }

    public void close() {
        super.close();
    }

    public Cursor getMenuButtonList_by_type(String type){
        String[] columns = new String[]{"menu_id", "menu_activity", "menu_type", "menu_name"};
        String[] args = new String[]{type};
        // No sort order is given, so buttons of one type come back in SQLite's own order.
        return query(table, columns, "menu_type = ?", args, null, null, null);
    }

    public Cursor getMenuButtonList_by_id(String key){
        String[] columns = new String[]{"menu_id", "menu_activity", "menu_type", "menu_name"};
        String[] args = new String[]{key};
        return query(table, columns, "menu_id = ?", args, null, null, null);
    }

    public boolean insertMenuButton(String menu_id,String menu_activity,String menu_type,String menu_name){
        boolean bError = false;
        // An existing menu_id makes this return false without writing; otherwise it returns the
        // inherited insert's result.
        Cursor c = getMenuButtonList_by_id(menu_id);
        if(c.getCount() > 0){
            bError = false;
            c.close();
        }
        else{
            c.close();
            ContentValues values = new ContentValues();
            values.put("menu_id", menu_id);
            values.put("menu_activity", menu_activity);
            values.put("menu_type", menu_type);
            values.put("menu_name", menu_name);
            bError = insert(table, values);
        }
        return bError;
    }

    public boolean updateMenuButton_by_id(String id, ContentValues values){//修改指定id的資料
        String[] args = new String[] {id};
        return update(table, values, "menu_id=?", args);
    }

    public boolean deleteMenuButton(String id){//刪除指定id的資料
        String[] args = new String[]{id};
        return delete(table, "menu_id = ?", args);
    }

    public boolean deleteAllMenuButton(){
        // Passes an empty where clause and no arguments to the inherited delete.
        return delete(table, "", null);
    }
}

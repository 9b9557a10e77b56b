/*
 * Static lookup tables that pair each district name with its village names by shared index, plus
 * static fields holding a current district, village and JSON array that any code in the process
 * can read and overwrite.
 */
package com.jalnolio.b.activity.warn.datatype;

import org.json.JSONArray;

public class BDebris
{
    public final static String TAG = BDebris.class.getSimpleName();
    public final static String[] st_districts = new String[]{"六甲區", "南化區", "東山區", "楠西區", "玉井區", "白河區", "龍崎區"};
    public final static String[][] st_villages = new String[][]{{"大丘里"},
                                                                {"玉山里", "關山里"},
                                                                {"南勢里", "青山里", "高原里"},
                                                                {"密枝里", "灣丘里", "照興里", "龜丹里"},
                                                                {"豐里里"},
                                                                {"仙草里", "六溪里", "大林里", "關嶺里"},
                                                                {"龍船里"}};
    public static String st_district;
    public static String st_village;
    public static JSONArray st_debrisJA;
    /**
     * Scans the districts in order and returns the village array at the matching index, or null
     * when the name is unknown or null.
     */
    public static String[] getDistrictVillages(String a_district)
    {
        for (int i = 0; i < st_districts.length; i++)
            if (st_districts[i].equals(a_district))
                return st_villages[i];

        return null;
    }
}

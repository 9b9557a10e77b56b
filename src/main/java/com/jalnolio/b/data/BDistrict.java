/*
 * Describes city districts as name and id pairs from two parallel 37-entry arrays, and lazily
 * builds one shared list of BDistrict objects from them on the first call to either static
 * accessor. Lookups search that list by id or by name, with a special whole-area entry whose id is
 * "0" created fresh on each request rather than stored in the list.
 */
package com.jalnolio.b.data;

import java.util.ArrayList;

public class BDistrict {

    public static final String[] st_NAMES = new String[] { "中西區", "東區", "南區", "北區", "安平區", "安南區", "永康區", "歸仁區", "新化區", "左鎮區", "玉井區", "楠西區",
            "南化區", "仁德區", "關廟區", "龍崎區", "官田區", "麻豆區", "佳里區", "西港區", "七股區", "將軍區", "學甲區", "北門區", "新營區", "後壁區", "白河區", "東山區",
            "六甲區", "下營區", "柳營區", "鹽水區", "善化區", "大內區", "山上區", "新市區", "安定區" };
    public static final String[] st_IDS = new String[] { "700", "701", "702", "704", "708", "709", "710", "711", "712", "713", "714", "715",
            "716", "717", "718", "719", "720", "721", "722", "723", "724", "725", "726", "727", "730", "731", "732", "733",
            "734", "735", "736", "737", "741", "742", "743", "744", "745" };
    
    /**
     * Empty until first accessed; both static methods fill it only while its size is zero, so the
     * entries are added once.
     */
    private static ArrayList<BDistrict> st_districtAL = new ArrayList<BDistrict>();
        
    public static BDistrict st_currentWarnDistrict = null;

    private String name;
    private String id;

    /**
     * Returns the shared list itself, so changes a caller makes to it affect later lookups.
     */
    public static ArrayList<BDistrict> GetDistrictList() {
        if (st_districtAL.size() == 0) {
            for (int intA = 0; intA < st_IDS.length; intA++) {
                st_districtAL.add(new BDistrict(st_NAMES[intA], st_IDS[intA]));
            }
        }
        return st_districtAL;
    }

    public static BDistrict getDistrictByIDOrName(String id_or_name) {
        if (id_or_name == null) {
            return null;
        }

        if (st_districtAL.size() == 0) {
            for (int intA = 0; intA < st_IDS.length; intA++) {
                st_districtAL.add(new BDistrict(st_NAMES[intA], st_IDS[intA]));
            }
        }
        
        // Checked before the list search, so "0" and its paired name never reach the loop and each
        // call returns a new object.
        if (id_or_name.equals("0") || id_or_name.equals("臺南市全區")) {
            return new BDistrict("臺南市全區", "0");
        }
        
        // The first match wins, testing id then name, so "701" and the name at the same index
        // return the same cached object.
        for (BDistrict districtInfo : st_districtAL) {
            if (districtInfo.id.equals(id_or_name) || districtInfo.name.equals(id_or_name)) {
                return districtInfo;
            }
        }

        return null;
    }

    public BDistrict(String name, String id) {
        this.name = name;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        // Formats as id, a dash, then the name, for example "700-中西區".
        return id + "-" + name;
    }
}

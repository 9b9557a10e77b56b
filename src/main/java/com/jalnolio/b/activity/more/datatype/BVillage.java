/*
 * Describes one village: its district, name, id and a flag telling a regular village from a place
 * such as a temple or police station. Values are set only in the constructor; the static table is
 * shared by all code in the process.
 */
package com.jalnolio.b.activity.more.datatype;

import com.jalnolio.b.data.BDistrict;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * 記錄里代號與里的名子，還有代表里跟廟警察局等的不同
 */

public class BVillage {

    /**
     * A synchronized Hashtable keyed by string, each entry a list of villages; being static, one
     * table is shared by every caller.
     */
    public static Hashtable<String, ArrayList<BVillage>> st_villageHT = new Hashtable<String, ArrayList<BVillage>>();

    private BDistrict district;// 防汎避護里在那一區
    private String name;// 記錄里的名子
    private String id;//記錄里的代號
    private boolean isShelter;

    /**
     * @param theDistrict：防汎避護里在那一區
     * @param theName：記錄里的名子
     * @param theId：記錄里的代號
     * @param theIsShelter：代表是不是廟,警察局等
     */
    public BVillage(BDistrict theDistrict, String theName, String theId, boolean theIsShelter) {
        district = theDistrict;
        name = theName;
        id = theId;
        isShelter = theIsShelter;
    }

    public BDistrict getDistrict() {
        return district;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public boolean isShelter() {
        return isShelter;
    }

    /**
     * Joins the district's own string form and the village name with a hyphen, so district D and
     * name N give "D-N".
     */
    @Override
    public String toString() {
        return district + "-" + name;
    }
}

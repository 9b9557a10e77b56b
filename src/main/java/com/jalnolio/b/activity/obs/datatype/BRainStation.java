/*
 * Describes a rain gauge station with the district codes it maps to. It also keeps a shared
 * registry of stations that lookups by station number search.
 */
package com.jalnolio.b.activity.obs.datatype;

import java.util.ArrayList;

public class BRainStation {
    private String stNo = "";
    private String stName = "";
    private String distName = "";
    private double lon = 0;
    private double lat = 0;
    /**
     * Starts empty and is not filled by the constructor; callers add codes through the live list
     * that getDistAL returns.
     */
    private ArrayList<String> distAL = new ArrayList<>();

    /**
     * Shared registry that getRainStationByStNo reads; only stations placed here can be found.
     */
    public static ArrayList<BRainStation> st_rainStationAL = new ArrayList<>();

    public BRainStation(String stNo, String stName, String distName, double lon, double lat) {
        this.stNo = stNo;
        this.stName = stName;
        this.distName = distName;
        this.lon = lon;
        this.lat = lat;
    }

    public String getStNo() {
        return stNo;
    }

    public String getStName() {
        return stName;
    }

    public String getDistName() {
        return distName;
    }

    public double getLon() {
        return lon;
    }

    public double getLat() {
        return lat;
    }

    public ArrayList<String> getDistAL() {
        return distAL;
    }

    public boolean isMappingToDistrict(String districtNo) {
        // Code "0" matches every station. Otherwise matching is by exact string, so a list
        // ["12","15"] matches "15" but not "5".
        if (districtNo.equals("0")) {
            return true;
        }
        else {
            return distAL.contains(districtNo);
        }
    }

    /**
     * Linear scan that returns the first station whose number equals the tag. It returns null when
     * none does, including when the registry is empty.
     */
    public static BRainStation getRainStationByStNo(String tagStNo) {
        for (BRainStation r : st_rainStationAL) {
            if (r.stNo.equals(tagStNo)) {
                return r;
            }
        }
        return null;
    }
}

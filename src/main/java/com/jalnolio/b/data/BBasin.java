/*
 * Maps basin numbers to basin names through parallel arrays, where index i of a number array pairs
 * with index i of its name array. It converts either way by linear search over the six-entry
 * local-drain pair, whose first five entries the other pair repeats in the same order.
 */
package com.jalnolio.b.data;

public class BBasin {

    public static String[] ST_WRA_BASIN_NOS = new String[] { "1580", "1590", "1630", "1650", "1660" };
    public static String[] ST_WRA_BASIN_NAMES = new String[] { "八掌溪流域", "急水溪流域", "曾文溪流域", "鹽水溪流域", "二仁溪流域" };
    public static String[] ST_LOCAL_DRAIN_BASIN_NOS = new String[] { "1580", "1590", "1630", "1650", "1660", "1600" };
    public static String[] ST_LOCAL_DRAIN_BASIN_NAMES = new String[] { "八掌溪流域", "急水溪流域", "曾文溪流域", "鹽水溪流域", "二仁溪流域", "將軍溪流域" };
    public static String st_currentBasinNo = null;
    
    /**
     * Returns the number paired with the first equal name; a null or unknown name gives null,
     * since equals(null) is false.
     */
    public static String getBasinNoByName(String basinName) {
        String _basinNo = null;
        for (int intA = 0; intA < ST_LOCAL_DRAIN_BASIN_NAMES.length; intA++) {            
            if (ST_LOCAL_DRAIN_BASIN_NAMES[intA].equals(basinName)) {
                _basinNo = ST_LOCAL_DRAIN_BASIN_NOS[intA];
                break;
            }
        }
        return _basinNo;
    }
    
    /**
     * Mirror of getBasinNoByName: "1600" yields the sixth name, which only the local-drain arrays
     * contain.
     */
    public static String getBasinNameByNo(String basinNo) {
        String _basinName = null;
        for (int intA = 0; intA < ST_LOCAL_DRAIN_BASIN_NOS.length; intA++) {            
            if (ST_LOCAL_DRAIN_BASIN_NOS[intA].equals(basinNo)) {
                _basinName = ST_LOCAL_DRAIN_BASIN_NAMES[intA];
                break;
            }
        }
        return _basinName;
    }
}

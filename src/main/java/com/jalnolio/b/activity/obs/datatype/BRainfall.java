/*
 * Pairs a station number with a rainfall amount held as text, optionally linked to its accumulated
 * figures. Readings sort wettest first.
 */
package com.jalnolio.b.activity.obs.datatype;

public class BRainfall implements Comparable<BRainfall> {
    /**
     * Static indexes shared process-wide; both start at 0.
     */
    public static int st_currentTimeIndex;
    public static int st_currentDistIndex;

    private String stNo = "";
    private String rainfall = "";
    private BRainfallAcc rainfallAcc = null;

    /**
     * Five fixed rain category labels; nothing in this class assigns one to a reading.
     */
    public static final String NORMAL = "正常";
    public static final String BIG_RAIN = "大雨";
    public static final String HEAVY_RAIN = "豪雨";
    public static final String BIG_HEAVY_RAIN = "大豪雨";
    public static final String SUPER_HEAVY_RAIN = "超大豪雨";

    public static BRainfall st_currentRainfall = null;

    public BRainfall(String stNo, String rainfall) {
        this.stNo = stNo;
        this.rainfall = rainfall;
    }

    public String getStNo() {
        return stNo;
    }

    public String getRainfall() {
        return rainfall;
    }

    public BRainfallAcc getRainfallAcc() {
        return rainfallAcc;
    }

    public void setRainfallAcc(BRainfallAcc rainfallAcc) {
        this.rainfallAcc = rainfallAcc;
    }

    @Override
    public int compareTo(BRainfall o) {
        // Both amounts go through Double.parseDouble, so a non-numeric string throws
        // NumberFormatException. For example, "12.5" against "3" returns -1, putting 12.5 first.
        if (Double.parseDouble(rainfall) > Double.parseDouble(o.rainfall)) {
            return -1;
        }
        else if (rainfall.equals(o.rainfall)) {
            return 0;
        }
        else {
            return 1;
        }
    }
}

/*
 * Holds one local drainage water level reading: basin, station, river and district names, level
 * text, alert and warning labels, time, change, and coordinates. Two static fields hold a current
 * selection shared across the whole process.
 */
package com.jalnolio.b.activity.obs.datatype;

public class BLocalDrainWaterLevel {
    /**
     * The string fields start empty, but the constructor overwrites every one with its argument,
     * so a null passed in stays null.
     */
    private String basinNo = "";
    private String stNo = "";
    private String stName = "";
    private String riverName = "";
    private String distName = "";
    private String info = "";
    private String alertLevel = "";
    private String warnInfo = "";
    private String date = "";
    private String change = "";
    /**
     * Coordinates are plain doubles that default to 0.0; nothing here checks their range.
     */
    private double lon = 0.0;
    private double lat = 0.0;

    /**
     * Process-wide selected reading. It is null until some code assigns it, and this class never
     * clears it.
     */
    public static BLocalDrainWaterLevel st_currentLDWaterLevel = null;
    /**
     * Process-wide index that starts at 0; nothing in this class keeps it in range.
     */
    public static int st_currentBasinIndex = 0;

    public BLocalDrainWaterLevel(String basinNo, String stNo, String stName, String riverName, String distName,
                                 String info, String alertLevel, String warnInfo, String date, String change, double lon, double lat) {
        this.basinNo = basinNo;
        this.stNo = stNo;
        this.stName = stName;
        this.riverName = riverName;
        this.distName = distName;
        this.info = info;
        this.alertLevel = alertLevel;
        this.warnInfo = warnInfo;
        this.date = date;
        this.change = change;
        this.lon = lon;
        this.lat = lat;
    }

    public String getBasinNo() {
        return basinNo;
    }

    public String getStNo() {
        return stNo;
    }

    public String getStName() {
        return stName;
    }

    public String getRiverName() {
        return riverName;
    }

    public String getDistName() {
        return distName;
    }

    public String getInfo() {
        return info;
    }

    public String getAlertLevel() {
        return alertLevel;
    }

    public String getWarnInfo() {
        return warnInfo;
    }

    public String getDate() {
        return date;
    }

    public String getChange() {
        return change;
    }

    public double getLon() {
        return lon;
    }

    public double getLat() {
        return lat;
    }

    /**
     * Every field can be changed after construction, so an instance held in the static selection
     * can be edited in place and every holder sees the change.
     */
    public void setBasinNo(String basinNo) {
        this.basinNo = basinNo;
    }

    public void setStNo(String stNo) {
        this.stNo = stNo;
    }

    public void setStName(String stName) {
        this.stName = stName;
    }

    public void setRiverName(String riverName) {
        this.riverName = riverName;
    }

    public void setDistName(String distName) {
        this.distName = distName;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setAlertLevel(String alertLevel) {
        this.alertLevel = alertLevel;
    }

    public void setWarnInfo(String warnInfo) {
        this.warnInfo = warnInfo;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setChange(String change) {
        this.change = change;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }
}

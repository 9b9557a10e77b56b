/*
 * Holds one reservoir's fixed details, such as name, basin, full height, position, status and
 * warning area, together with its latest reading of time, height, storage and percentage. A static
 * field keeps a shared current selection. Every field has a setter, so one instance can be
 * refreshed in place instead of being rebuilt.
 */
package com.jalnolio.b.activity.obs.datatype;

import java.util.ArrayList;

public class BReservoirInfo {
    private String resNo = "";
    private String resName = "";
    private String basinNo = "";
    /**
     * Heights and storage figures are kept as text with no conversion, so comparing them as
     * numbers is left to callers.
     */
    private String fullWaterHeight = "";
    private double lon = 0;
    private double lat = 0;
    private String status = "";
    private String warnArea = "";

    /**
     * District codes start as an empty list that the constructor leaves alone. setDists replaces
     * the list itself, so later edits to the caller's list show up here.
     */
    private ArrayList<String> dists = new ArrayList<>();

    /**
     * The four reading fields are filled by the constructor along with the fixed details above,
     * and each can also be updated on its own through its setter.
     */
    private String infoTime = "";
    private String waterHeight = "";
    private String effectiveStorage = "";
    private String percentageOfStorage = "";

    /**
     * Static current selection shared process-wide; it is null until assigned.
     */
    static public BReservoirInfo st_currentReservoirInfo = null;

    public BReservoirInfo(String resNo, String resName, String basinNo, String fullWaterHeight,
                          double lon, double lat, String status, String warnArea,
                          String infoTime, String waterHeight, String effectiveStorage, String percentageOfStorage
    ) {
        this.resNo = resNo;
        this.resName = resName;
        this.basinNo = basinNo;
        this.fullWaterHeight = fullWaterHeight;
        this.lon = lon;
        this.lat = lat;
        this.status = status;
        this.warnArea = warnArea;

        this.infoTime = infoTime;
        this.waterHeight = waterHeight;
        this.effectiveStorage = effectiveStorage;
        this.percentageOfStorage = percentageOfStorage;
    }

    public String getResNo() {
        return resNo;
    }

    public String getResName() {
        return resName;
    }

    public String getBasinNo() {
        return basinNo;
    }

    public String getFullWaterHeight() {
        return fullWaterHeight;
    }

    public double getLon() {
        return lon;
    }

    public double getLat() {
        return lat;
    }

    public String getStatus() {
        return status;
    }

    public String getWarnArea() {
        return warnArea;
    }

    public String getInfoTime() {
        return infoTime;
    }

    public String getWaterHeight() {
        return waterHeight;
    }

    public String getEffectiveStorage() {
        return effectiveStorage;
    }

    public String getPercentageOfStorage() {
        return percentageOfStorage;
    }

    /**
     * Returns the live list, so adding to it changes this reservoir's districts directly.
     */
    public ArrayList<String> getDists() {
        return dists;
    }

    public void setResNo(String resNo) {
        this.resNo = resNo;
    }

    public void setResName(String resName) {
        this.resName = resName;
    }

    public void setBasinNo(String basinNo) {
        this.basinNo = basinNo;
    }

    public void setFullWaterHeight(String fullWaterHeight) {
        this.fullWaterHeight = fullWaterHeight;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setWarnArea(String warnArea) {
        this.warnArea = warnArea;
    }

    public void setInfoTime(String infoTime) {
        this.infoTime = infoTime;
    }

    public void setWaterHeight(String waterHeight) {
        this.waterHeight = waterHeight;
    }

    public void setEffectiveStorage(String effectiveStorage) {
        this.effectiveStorage = effectiveStorage;
    }

    public void setPercentageOfStorage(String percentageOfStorage) {
        this.percentageOfStorage = percentageOfStorage;
    }

    public void setDists(ArrayList<String> dists) {
        this.dists = dists;
    }
}

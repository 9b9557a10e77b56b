/*
 * Holds one drainage water-level station reading, with basin, station, river and district names,
 * the reading text, alert and warning texts, time, rate of change and coordinates. Two static
 * fields keep a current basin index and a current station for sharing across screens. compareTo
 * orders stations by alert weight, then by reading from highest to lowest with "--" readings last,
 * then by station number.
 */
package com.jalnolio.b.activity.warn.datatype;

public class BLocalDrainWaterLevel implements Comparable<BLocalDrainWaterLevel>
{
    /**
     * Static, so the values are shared by all code in the process and persist until overwritten.
     */
    public static int st_currentBasinIndex; //目前流域索引
    public static BLocalDrainWaterLevel st_currentLDWaterLevel; // 目前區域排水水位站

    private String basinNo;
    private String stNo;
    private String stName;
    private String riverName;
    private String distName;
    private String info;
    private String alertLevel;
    private String warnInfo;
    private String date;
    private String change;
    private double lon;
    private double lat;

    public BLocalDrainWaterLevel(String basinNo, String stNo, String stName, String riverName, String districtName, String info, String alertLevel, String warnInfo, String date, String change, double lon, double lat)
    {
        super();
        this.basinNo = basinNo;
        this.stNo = stNo;
        this.stName = stName;
        this.riverName = riverName;
        this.distName = districtName;
        this.info = info;
        this.alertLevel = alertLevel;
        this.warnInfo = warnInfo;
        this.date = date;
        this.change = change;
        this.lon = lon;
        this.lat = lat;
    }

    public String getBasinNo()
    {
        return this.basinNo;
    }

    public String getStNo()
    {
        return this.stNo;
    }

    public String getStName()
    {
        return this.stName;
    }

    public String getRiverName()
    {
        return this.riverName;
    }

    public String getDistName()
    {
        return this.distName;
    }

    public String getInfo()
    {
        return this.info;
    }

    public String getAlertLevel()
    {
        return this.alertLevel;
    }

    public String getWarnInfo()
    {
        return this.warnInfo;
    }

    public String getDate()
    {
        return this.date;
    }

    public String getChange()
    {
        return this.change;
    }

    public double getLon()
    {
        return this.lon;
    }

    public double getLat()
    {
        return this.lat;
    }

    public void setBasinNo(String a_basinNo)
    {
        this.basinNo = a_basinNo;
    }

    public void setStNo(String a_stNo)
    {
        this.stNo = a_stNo;
    }

    public void setStName(String stName)
    {
        this.stName = stName;
    }

    public void setRiverName(String riverName)
    {
        this.riverName = riverName;
    }

    public void setDistName(String distName)
    {
        this.distName = distName;
    }

    public void setInfo(String info)
    {
        this.info = info;
    }

    public void setAlertLevel(String alertLevel)
    {
        this.alertLevel = alertLevel;
    }

    public void setWarnInfo(String warnInfo)
    {
        this.warnInfo = warnInfo;
    }

    public void setDate(String date)
    {
        this.date = date;
    }

    public void setChange(String a_change)
    {
        this.change = a_change;
    }

    public void setLon(double lon)
    {
        this.lon = lon;
    }

    public void setLat(double lat)
    {
        this.lat = lat;
    }

    /**
     * "已達警戒" weighs 2, "未達警戒" 1 and anything else 0; only alertLevel is used here, not warnInfo,
     * and a null alertLevel throws.
     */
    private int infoWeight()
    {
        if (this.alertLevel.equals("已達警戒"))
            return 2;
        else if (this.alertLevel.equals("未達警戒"))
            return 1;
        else
            return 0;
    }

    @Override
    public int compareTo(BLocalDrainWaterLevel bLocalDrainWaterLevel)
    {
        // A higher alert weight sorts first, so a station whose alert level is "已达警戒" precedes one
        // marked "未達警戒" regardless of their readings.
        if (this.infoWeight() > bLocalDrainWaterLevel.infoWeight())
            return -1;
        else if (this.infoWeight() < bLocalDrainWaterLevel.infoWeight())
            return 1;

        // "--" marks a reading with no number, and it must be handled before parsing: two such
        // stations order by station number.
        if (this.info.equals("--") && bLocalDrainWaterLevel.info.equals("--"))
            return this.stNo.compareTo(bLocalDrainWaterLevel.stNo);

        // A station without a number sorts after one with a number, so "--" goes after "1.5".
        if (this.info.equals("--"))
            return 1;

        if (bLocalDrainWaterLevel.info.equals("--"))
            return -1;

        // Readings sort from highest to lowest, so "3.2" comes before "1.5"; any reading that is
        // neither "--" nor numeric makes parseDouble throw NumberFormatException.
        if (Double.parseDouble(this.info) > Double.parseDouble(bLocalDrainWaterLevel.info))
            return -1;
        else if (Double.parseDouble(this.info) < Double.parseDouble(bLocalDrainWaterLevel.info))
            return 1;

        // Equal readings fall back to station-number string order, giving 0 only when both numbers
        // match.
        return this.stNo.compareTo(bLocalDrainWaterLevel.stNo);
    }
}

/*
 * Holds one flood-warning station record and a static shared table of record lists keyed by
 * string. compareTo ranks records by a level taken from the warning text, so sorting a list puts
 * the most severe stations first and stations of equal level in name order.
 */
package com.jalnolio.b.activity.warn.datatype;

import java.util.ArrayList;
import java.util.Hashtable;

public class BFlood implements Comparable<BFlood>
{
    /**
     * A static Hashtable shared across the process; as a Hashtable it rejects null keys and
     * values, and its methods are synchronized.
     */
    public static Hashtable<String,ArrayList<BFlood>> st_distFloodHT = new Hashtable<>();

    private String stnName;
    private String warnArea;
    private String warnInfo;

    private String[] nowRains;
    private String[] level2Rains;
    private String[] level1Rains;

    public BFlood(String a_stnName, String a_warnArea, String a_warnInfo, String[] a_nowRains, String[] a_level2Rains, String[] a_level1Rains)
    {
        super();
        this.stnName = a_stnName;
        this.warnArea = a_warnArea;
        this.warnInfo = a_warnInfo;
        this.nowRains = a_nowRains;
        this.level2Rains = a_level2Rains;
        this.level1Rains = a_level1Rains;
    }

    public String getStnName()
    {
        return this.stnName;
    }

    public String getWarnArea()
    {
        return this.warnArea;
    }

    public String getWarnInfo()
    {
        return this.warnInfo;
    }

    public String[] getNowRains()
    {
        return this.nowRains;
    }

    public String[] getLevel2Rains()
    {
        return this.level2Rains;
    }

    public String[] getLevel1Rains()
    {
        return this.level1Rains;
    }

    public void setStnName(String a_stnName)
    {
        this.stnName = a_stnName;
    }

    public void setWarnArea(String warnArea)
    {
        this.warnArea = warnArea;
    }

    public void setWarnInfo(String warnInfo)
    {
        this.warnInfo = warnInfo;
    }

    public void setNowRains(String[] nowRains)
    {
        this.nowRains = nowRains;
    }

    public void setLevel2Rains(String[] level2Rains)
    {
        this.level2Rains = level2Rains;
    }

    public void setLevel1Rains(String[] level1Rains)
    {
        this.level1Rains = level1Rains;
    }

    /**
     * Maps "一級警戒" to 3, "二級警戒" to 2 and "未達警戒" to 1; any other text, including "三級警戒", gives 0. A
     * null warning text throws.
     */
    private int getLevel()
    {
        if (this.getWarnInfo().equals("一級警戒"))
            return 3;

        if (this.getWarnInfo().equals("二級警戒"))
            return 2;

        if (this.getWarnInfo().equals("未達警戒"))
            return 1;

        return 0;
    }

    /**
     * Higher level sorts first, for example a "二級警戒" station (2) before a "未達警戒" one (1). Equal
     * levels fall back to plain string order of station names, so a null name throws.
     */
    @Override
    public int compareTo(BFlood bFlood)
    {
        if (this.getLevel() > bFlood.getLevel())
            return -1;

        if (this.getLevel() < bFlood.getLevel())
            return 1;

        return this.getStnName().compareTo(bFlood.getStnName());
    }
}

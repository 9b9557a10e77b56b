/*
 * Holds one district's flood summary: its number, name, overall warning text and four stored
 * counts, plus a static field for a current district number. compareTo ranks summaries by a level
 * derived from the warning text, with the highest level first, and district number breaking ties.
 */
package com.jalnolio.b.activity.warn.datatype;

public class BFloodSummary implements Comparable<BFloodSummary>
{
    /**
     * Static, so its value is shared by all code in the process until overwritten.
     */
    public static String st_currentDistrictNo;

    private String districtNo;
    private String districtName;
    private String warnInfo;
    private int warn1;
    private int warn2;
    private int warn3;
    private int warn0;

    public BFloodSummary(String a_districtNo, String a_districtName, String a_warnInfo, int a_warn1, int a_warn2, int a_warn3, int a_warn0)
    {
        super();
        this.districtNo = a_districtNo;
        this.districtName = a_districtName;
        this.warnInfo = a_warnInfo;
        this.warn1 = a_warn1;
        this.warn2 = a_warn2;
        this.warn3 = a_warn3;
        this.warn0 = a_warn0;
    }

    public String getDistrictNo()
    {
        return this.districtNo;
    }

    public String getDistrictName()
    {
        return this.districtName;
    }

    public String getWarnInfo()
    {
        return this.warnInfo;
    }

    public int getWarn1()
    {
        return this.warn1;
    }

    public int getWarn2()
    {
        return this.warn2;
    }

    public int getWarn3()
    {
        return this.warn3;
    }

    public int getWarn0()
    {
        return this.warn0;
    }

    public void setDistrictNo(String districtNo)
    {
        this.districtNo = districtNo;
    }

    public void setDistrictName(String districtName)
    {
        this.districtName = districtName;
    }

    public void setWarnInfo(String warnInfo)
    {
        this.warnInfo = warnInfo;
    }

    public void setWarn1(int warn1)
    {
        this.warn1 = warn1;
    }

    public void setWarn2(int warn2)
    {
        this.warn2 = warn2;
    }

    public void setWarn3(int warn3)
    {
        this.warn3 = warn3;
    }

    public void setWarn0(int warn0)
    {
        this.warn0 = warn0;
    }

    /**
     * "一級警戒" maps to 3, "二級警戒" to 2, "未達警戒" to 1, and any other text to 0; a null warning text
     * throws.
     */
    public int getLevel()
    {
        if (this.warnInfo.equals("一級警戒"))
            return 3;

        if (this.warnInfo.equals("二級警戒"))
            return 2;

        if (this.warnInfo.equals("未達警戒"))
            return 1;

        return 0;
    }

    @Override
    public int compareTo(BFloodSummary bFloodSummary)
    {
        if (this.getLevel() > bFloodSummary.getLevel())
            return -1;

        if (this.getLevel() < bFloodSummary.getLevel())
            return 1;

        // Ties use string order, not numeric order, so district "10" sorts before "9"; equal
        // numbers give 0.
        return this.districtNo.compareTo(bFloodSummary.districtNo);
    }
}

/*
 * Stores one station's status, time and rainfall totals over six windows, from ten minutes up to
 * 24 hours, all as text. It also keeps a shared list of such records.
 */
package com.jalnolio.b.activity.obs.datatype;

import java.util.ArrayList;

public class BRainfallAcc {
    private String stNo = "";
    private String status = "";
    private String date = "";
    /**
     * The totals are raw strings with no parsing here, so callers must convert them before doing
     * any arithmetic.
     */
    private String M10 = "";
    private String H1 = "";
    private String H3 = "";
    private String H6 = "";
    private String H12 = "";
    private String H24 = "";

    /**
     * Shared process-wide list. The class only declares it, so filling and clearing it are up to
     * callers.
     */
    public static ArrayList<BRainfallAcc> st_RainfallAccList = new ArrayList<>();

    public BRainfallAcc(String stNo, String status, String date, String M10,
                        String H1, String H3, String H6, String H12, String H24) {
        this.stNo = stNo;
        this.status = status;
        this.date = date;
        this.M10 = M10;
        this.H1 = H1;
        this.H3 = H3;
        this.H6 = H6;
        this.H12 = H12;
        this.H24 = H24;
    }

    public String getStNo() {
        return stNo;
    }

    public String getStatus() {
        return status;
    }

    public String getDate() {
        return date;
    }

    public String getM10() {
        return M10;
    }

    public String getH1() {
        return H1;
    }

    public String getH3() {
        return H3;
    }

    public String getH6() {
        return H6;
    }

    public String getH12() {
        return H12;
    }

    public String getH24() {
        return H24;
    }
}

/*
 * Holds one announcement's key, title and date-time as strings, set once in the constructor and
 * read through getters.
 */
package com.jalnolio.b.activity.more.datatype;

/**
 * 存公告的時間與標題資料
 */

public class BNewsTitle {

    // 每一個公告存下公告的時間與標題
    private String dateTime = null;
    private String title = null;
    private String key = null;

    /**
     * Arguments arrive in the order key, title, date-time, which differs from the order the fields
     * are declared.
     */
    public BNewsTitle(String theKey, String theTitle, String theDateTime) {
        dateTime = theDateTime;
        title = theTitle;
        key = theKey;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getTitle() {
        return title;
    }

    public String getKey() {
        return key;
    }
}

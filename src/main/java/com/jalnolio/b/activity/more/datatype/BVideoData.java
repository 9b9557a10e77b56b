/*
 * Holds one video's URL, title and date-time as strings, fixed at construction and exposed through
 * getters.
 */
package com.jalnolio.b.activity.more.datatype;

/**
 * 存影片的時間 標題與 URL 資料
 */

public class BVideoData {

    private String dateTime = null;
    private String title = null;
    private String url = null;

    /**
     * The URL comes first in the argument list, ahead of title and date-time.
     */
    public BVideoData(String theURL, String theTitle, String theDateTime) {
        dateTime = theDateTime;
        title = theTitle;
        url = theURL;
    }

    public String getDateTime() { return dateTime; }

    public String getTitle() { return title; }

    public String getURL() { return url; }
}

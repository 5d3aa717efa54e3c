package com.obsalio.bean;

/**
 * Bulletin shown after login. addTime and endTime are epoch seconds.
 */
public class AdsBean {

    private String title;
    private String description;
    private long addTime;
    private long endTime;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public long getAddTime() {
        return addTime;
    }

    public long getEndTime() {
        return endTime;
    }
}

package com.obsalio.bean;

/**
 * A message of the news list, or its detail. sendTime is epoch seconds.
 */
public class MessageBean {

    private String id;
    private String title;
    private long sendTime;
    private int hasRead;
    private String content;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public long getSendTime() {
        return sendTime;
    }

    public int getHasRead() {
        return hasRead;
    }

    public String getContent() {
        return content;
    }
}

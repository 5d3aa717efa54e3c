/*
 * Holds a message's id, title, send time and read flag, copied from a MessageBean, and turns the
 * send time into a date-only string for display.
 */
package com.obsalio.data;

import android.text.TextUtils;

import com.obsalio.bean.MessageBean;
import com.obsalio.util.DateUtil;

public class MessageInfo {

    private String id;
    private String title;
    private long sendTime;
    private int hasRead;

    public MessageInfo(MessageBean bean){
        setId(bean.getId());
        setTitle(bean.getTitle());
        setSendTime(bean.getSendTime());
        setHasRead(bean.getHasRead());
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public void setHasRead(int hasRead) {
        this.hasRead = hasRead;
    }

    /**
     * Builds the result from DateUtil.formatTime(sendTime), split at spaces and keeping only the
     * leading part; if the formatted text has no space, the whole text comes back.
     */
    public String getSendDate(){
        String sendTime = getSendTime()+"";
        if (TextUtils.isEmpty(sendTime)){
            return "1970.01.01";
        } else {
            return DateUtil.formatTime(getSendTime()).split(" ")[0];
        }
    }
}

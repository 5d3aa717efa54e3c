/*
 * Wraps the getNews message list; each element is a MessageBean.
 */
package com.obsalio.bean;

import java.util.List;

public class MsgListBean {

    private List<MessageBean> list;

    public List<MessageBean> getList() {
        return list;
    }
}

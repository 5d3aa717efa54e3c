package com.obsalio.bean;

/**
 * Reply envelope: ret 0 is success, any other ret comes with msg.
 */
public class ObjectBean<T> {

    private int ret;
    private String msg;
    public T data;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }
}

package com.obsalio.bean;

import java.util.List;

/**
 * Reply envelope whose data is a list.
 */
public class ArrayBean<T> {

    private int ret;
    private String msg;
    public List<T> data;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }
}

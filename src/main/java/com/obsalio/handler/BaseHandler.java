/*
 * Base for the SDK's UI message handlers: keeps the activity, its fragment and the activity as
 * Context for subclasses to use while handling messages.
 */
package com.obsalio.handler;

import android.content.Context;
import android.os.Handler;

import com.obsalio.app.BaseActivity;
import com.obsalio.app.fragment.BaseFragment;

public abstract class BaseHandler extends Handler {

    protected BaseActivity activity;
    protected BaseFragment controller;
    protected Context context;

    BaseHandler(BaseActivity activity, BaseFragment controller) {
        this.activity = activity;
        this.controller = controller;
        this.context = activity;
    }

    /**
     * 释放对 activity、fragment 和 context 的引用
     */
    public void release() {
        // Subclasses read these fields when handling messages, so release belongs after the last
        // message is expected.
        this.activity = null;
        this.controller = null;
        this.context = null;
    }
}

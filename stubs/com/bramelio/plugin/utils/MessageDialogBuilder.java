// Stand-in for the bramelio billing plugin's message dialog. Type 1 is a notice the user must
// acknowledge (one confirm button, not cancelable).
package com.bramelio.plugin.utils;

import android.app.AlertDialog;
import android.content.Context;

public class MessageDialogBuilder {

    private final Context context;
    private String message;
    private int type;

    public MessageDialogBuilder(Context context) {
        this.context = context;
    }

    public MessageDialogBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public MessageDialogBuilder setType(int type) {
        this.type = type;
        return this;
    }

    public AlertDialog create() {
        return new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("确定", null)
                .setCancelable(type != 1)
                .create();
    }
}

/*
 * Shows a waiting dialog with a message line that Back can cancel but a touch outside cannot.
 * Unlike the other dialogs it sets its layout in the constructor, so setMessage works before the
 * dialog is shown.
 */
package com.obsalio.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.TextView;

import com.obsalio.api.R;
import com.obsalio.util.AppInitializer;

/**
 * 加载等待弹窗
 */
public class LoadingDialog extends Dialog {
    private Context context;
    private TextView messageView;

    public LoadingDialog(Context context) {
        super(context, R.style.sdk7477_dialog_waiting);
        this.context = context;
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.sdk7477_dialog_loading);
        messageView = (TextView) this.findViewById(R.id.sdk7477_loading_tv_txt);
        // 310 by 70 are passed through AppInitializer.toPixels before being set as the window's
        // width and height.
        setSize(310, 70);
    }

    public final void setMessage(String message) {
        // A null or empty message leaves the current text unchanged.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        messageView.setText(message);
    }

    private void setSize(int width, int height) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = AppInitializer.toPixels(context, width);
        params.height = AppInitializer.toPixels(context, height);
        getWindow().setAttributes(params);
    }
}

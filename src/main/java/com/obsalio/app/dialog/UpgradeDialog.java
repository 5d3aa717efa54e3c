/*
 * Shows upgrade details (version, size, update time and a scrollable message) with an OK button
 * and an optional cancel button, reporting clicks to the listeners given by the setters. The
 * texts, setForceUpdate and setCancelListener are read in onCreate, so they must be set before the
 * dialog is first shown; later text changes don't reach the views. The dialog never dismisses
 * itself, so the listeners decide whether it closes.
 */
package com.obsalio.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obsalio.api.R;

/**
 * 更新信息弹窗
 */
public class UpgradeDialog extends Dialog implements View.OnClickListener {
    private TextView versionView;
    private TextView sizeView;
    private TextView updateTimeView;
    private TextView messageView;
    private Button cancelButton;
    private Button okButton;

    private String version;
    private String size;
    private String updateTime;
    private String message;
    private boolean forceUpdate;

    private DialogInterface.OnClickListener okListener;
    private DialogInterface.OnClickListener cancelListener;
    private Context context;

    public UpgradeDialog(Context context) {
        this(context, R.style.sdk7477_dialog);
    }

    public UpgradeDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk7477_dialog_upinfo);
        versionView = (TextView) findViewById(R.id.sdk7477_upinfo_tv_version);
        versionView.setText(version);
        sizeView = (TextView) findViewById(R.id.sdk7477_upinfo_tv_size);
        sizeView.setText(size);
        updateTimeView = (TextView) findViewById(R.id.sdk7477_upinfo_tv_update);
        updateTimeView.setText(updateTime);
        messageView = (TextView) findViewById(R.id.sdk7477_upinfo_tv_msg);
        // Lets a long message scroll inside its text view.
        messageView.setMovementMethod(ScrollingMovementMethod.getInstance());
        messageView.setText(message);
        cancelButton = (Button) findViewById(R.id.sdk7477_upinfo_btn_cancel);
        // The cancel button is shown only with a cancel listener and no forced update; forceUpdate
        // set to true hides it even when a listener is set.
        if (cancelListener == null || forceUpdate) {
            cancelButton.setVisibility(View.GONE);
        } else {
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setOnClickListener(this);
        }
        okButton = (Button) findViewById(R.id.sdk7477_upinfo_btn_ok);
        okButton.setOnClickListener(this);
        // Back and outside touches are blocked, so with the cancel button hidden the OK button is
        // the only way to act on the dialog.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        if (v == okButton) {
            // Without an OK listener the click does nothing and the dialog stays open.
            if (okListener == null) {
                return;
            }
            okListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
        } else if (v == cancelButton) {
            if (cancelListener == null) {
                return;
            }
            cancelListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
        }
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public void setOkListener(DialogInterface.OnClickListener okListener) {
        this.okListener = okListener;
    }

    public void setCancelListener(DialogInterface.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }
}

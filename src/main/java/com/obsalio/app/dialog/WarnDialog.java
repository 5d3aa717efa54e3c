/*
 * Shows a general prompt dialog with a title, a scrollable message, OK and cancel buttons and an
 * optional check box row. Texts, the cancel listener and the check box flag are applied in
 * onCreate, so they must be set before the dialog is first shown. WarnCheckChangeListener saves
 * the check box state and reads the package-private checkBox and context fields. Clicks on the
 * buttons and on the check box row all go to onClick here.
 */
package com.obsalio.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.obsalio.api.R;

/**
 * SDK通用提示弹窗
 */
public class WarnDialog extends Dialog implements View.OnClickListener {
    private Button okButton;
    private Button cancelButton;

    private String titleText;
    private String messageText;
    private View checkboxLayout;
    /**
     * Package-private so WarnCheckChangeListener can tell this check box from other buttons.
     */
    CheckBox checkBox;

    private TextView titleView;
    private TextView messageView;
    private boolean showCheckbox;
    private DialogInterface.OnClickListener okListener;
    private DialogInterface.OnClickListener cancelListener;
    /**
     * Created at field initialization with this dialog and attached to the check box in onCreate.
     */
    private CompoundButton.OnCheckedChangeListener checkListener = new WarnCheckChangeListener(
            this);
    private String cancelText;
    private String okText;

    Context context;

    public void setOkListener(DialogInterface.OnClickListener okListener) {
        this.okListener = okListener;
    }

    public void setCancelListener(DialogInterface.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public void setMessage(String text) {
        this.messageText = text;
    }

    public String getMessage() {
        return messageText;
    }

    /**
     * Resolves the string through the constructor's context, so it can be called any time after
     * construction.
     */
    public void setCancelText(@StringRes int cancelTextId) {
        setCancelText(context.getString(cancelTextId));
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    public void setOkText(String okText) {
        this.okText = okText;
    }

    public void setShowCheckbox(boolean showCheckbox) {
        this.showCheckbox = showCheckbox;
    }

    public WarnDialog(Context context) {
        this(context, R.style.sdk7477_dialog);
    }

    public WarnDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk7477_dialog_warn);
        titleView = (TextView) findViewById(R.id.sdk7477_warn_tv_title);
        titleView.setText(titleText);
        messageView = (TextView) findViewById(R.id.sdk7477_warn_tv_msg);
        messageView.setMovementMethod(ScrollingMovementMethod.getInstance());
        messageView.setText(messageText);
        checkboxLayout = findViewById(R.id.sdk7477_warn_cbox_ll);
        checkboxLayout.setOnClickListener(this);
        checkBox = (CheckBox) findViewById(R.id.sdk7477_warn_cbox);
        checkBox.setOnCheckedChangeListener(checkListener);
        okButton = (Button) findViewById(R.id.sdk7477_warn_btn_ok);
        okButton.setOnClickListener(this);
        cancelButton = (Button) findViewById(R.id.sdk7477_warn_btn_cancel);
        cancelButton.setOnClickListener(this);
        // Empty or null custom texts keep the button labels from the layout.
        if (!TextUtils.isEmpty(okText)) {
            okButton.setText(okText);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            cancelButton.setText(cancelText);
        }
        // The cancel button is visible only if a cancel listener was set before creation.
        if (cancelListener == null) {
            cancelButton.setVisibility(View.GONE);
        } else {
            cancelButton.setVisibility(View.VISIBLE);
        }
        if (showCheckbox) {
            checkboxLayout.setVisibility(View.VISIBLE);
        } else {
            checkboxLayout.setVisibility(View.GONE);
        }
        // Back and outside touches don't close the dialog; it closes only through dismiss, which
        // onClick calls for a button that has no listener.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        // When a listener is set the dialog is not dismissed here, so the listener must close it
        // if it should close; without a listener the button just dismisses.
        if (v == okButton) {
            if (okListener == null) {
                dismiss();
                return;
            }
            okListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
        } else if (v == cancelButton) {
            if (cancelListener == null) {
                dismiss();
                return;
            }
            cancelListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
        } else if (v == checkboxLayout) {
            // Clicking the surrounding layout ticks or clears the checkbox, as clicking the box
            // itself does, so WarnCheckChangeListener stores the choice.
            checkBox.setChecked(!checkBox.isChecked());
        }
    }
}

/*
 * Stores the inverse of WarnDialog's check box state as a boolean preference through SpUtil, so a
 * ticked box saves false under the fixed key and a cleared box saves true; changes from other
 * compound buttons are ignored.
 */
package com.obsalio.app.dialog;

import android.widget.CompoundButton;

import com.obsalio.util.SpUtil;

/**
 * 弹窗是否再次显示勾选按钮事件监听
 */
class WarnCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    final WarnDialog dialog;

    WarnCheckChangeListener(WarnDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (button == dialog.checkBox) {
            SpUtil.putBoolean(dialog.context,
                    "7477_bulletin_againshow", !isChecked);
        }
    }
}

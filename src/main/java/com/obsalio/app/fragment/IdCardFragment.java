/*
 * Real-name verification screen: it shows a form for a name and an ID number that is sent to
 * bindIDCard, or a fulfilled view when the user already has an ID card. initVariables reads the
 * close-button flag from the arguments. initContentView inflates the layout once and, on every
 * call, picks which part to show from the current user info. Submit clicks validate the input and
 * call submitIdCard, whose reply IdCardCallback applies to editLayout, fulfilledLayout and the
 * close button.
 */
package com.obsalio.app.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsalio.api.R;
import com.obsalio.api.SDK7477;
import com.obsalio.bean.IDCardBean;
import com.obsalio.bean.ObjectBean;
import com.obsalio.util.Logger;
import com.obsalio.util.Util;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

public class IdCardFragment extends BaseFragment {
    final Logger logger = Logger.getInstance();

    private TextView idCardText;

    private EditText nameInput;
    private EditText numberInput;

    private Button submitButton;

    /**
     * These are package-visible so that IdCardCallback can switch them after a successful bind.
     */
    View editLayout;
    View fulfilledLayout;

    /**
     * Read from the KEY_FMT_EXTRAS argument and false when the key is missing; when true, the
     * close button keeps the visibility set in the layout until a bind succeeds.
     */
    private boolean closeHidden;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initVariables() {
        Bundle bundle = getArguments();
        // Without arguments the hosting activity is finished, and closeHidden stays false.
        if (null == bundle) {
            logger.error("getArguments() is null");
            finishActivity();
            return;
        }

        closeHidden = bundle.getBoolean("KEY_FMT_EXTRAS");
    }

    @Override
    protected View initContentView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle instance) {
        if (mContentView == null) {
            mContentView = inflater.inflate(
                    R.layout.sdk7477_fmt_idcard,
                    container,
                    false);
            mImgLogoL = (ImageView) findViewById(R.id.sdk7477_header_logo_l);
            mImgLogoL.setVisibility(View.VISIBLE);
            mImgClose = (ImageView) findViewById(R.id.sdk7477_header_close);
            mImgClose.setOnClickListener(this);
            mImgHelp = (ImageView) findViewById(R.id.sdk7477_header_help);
            mImgHelp.setOnClickListener(this);
            mImgHelp.setVisibility(View.GONE);
            mTVTitle = (TextView) findViewById(R.id.sdk7477_title_tv);
            mTVTitle.setText(getString(R.string.sdk7477_title_idcard));

            editLayout = findViewById(R.id.sdk7477_idcard_ll_edit);
            nameInput = (EditText) findViewById(R.id.sdk7477_idcard_rname);
            numberInput = (EditText) findViewById(R.id.sdk7477_idcard_num);
            submitButton = (Button) findViewById(R.id.sdk7477_idcard_operat);
            submitButton.setOnClickListener(this);

            fulfilledLayout = findViewById(R.id.sdk7477_idcard_ll_fulfill);
            idCardText = (TextView) findViewById(R.id.sdk7477_idcard_tv_idcard);
        }

        // This runs on every call, not only on the first inflation, so a reused view reflects the
        // current user info.
        if (getUserInfo().hasIdCard()) {
            fulfilledLayout.setVisibility(View.VISIBLE);
            editLayout.setVisibility(View.GONE);
        } else {
            editLayout.setVisibility(View.VISIBLE);
            fulfilledLayout.setVisibility(View.GONE);
        }

        if(!closeHidden) {
            mImgClose.setVisibility(View.VISIBLE);
        }
        return mContentView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public boolean getBackPressed() {
        return false;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == submitButton) {
            String realname = nameInput.getText().toString();
            String idcard = numberInput.getText().toString();

            // When Util.isOpenDVFCM is true and both fields are empty, the two string resources
            // are submitted in place of user input and validation is skipped; if only one field is
            // empty, the code still falls through to the checks below.
            if (Util.isOpenDVFCM(mContext)) {
                if(TextUtils.isEmpty(realname) && TextUtils.isEmpty(idcard)) {
                    submitIdCard(
                            getString(R.string.sdk7477_idcard_name),
                            getString(R.string.sdk7477_idcard_number));
                    return;
                }
            }
            int resId = 0;
            // The name is checked before the number, so when both are empty (outside that mode)
            // only the missing-name warning shows.
            if (TextUtils.isEmpty(realname)) {
                resId = R.string.sdk7477_no_realname_warning;
            } else if (TextUtils.isEmpty(idcard)) {
                resId = R.string.sdk7477_no_idcard_warning;
            }
            if (0 != resId) {
                showTipToast(getString(resId));
                return;
            }

            submitIdCard(realname, idcard);
        }
    }

    private void submitIdCard(String realname, String idcard) {
        Map<String, String> params = new HashMap<String, String>();
        // The sign covers appid, uid, idcard and ts with the app key; realname is put in after
        // getSign runs, so it is not part of the map at that point, and moving it up would change
        // the sign.
        params.put("appid", SDK7477.getInstance().getAppId(mContext));
        params.put("uid", getUserInfo().getUid());
        params.put("idcard", idcard);
        // The timestamp is in milliseconds, written as a decimal string.
        params.put("ts", System.currentTimeMillis()+"");
        params.put("sign", Util.getSign(params, SDK7477.getInstance().getAppKey(mContext)));
        params.put("realname", realname);

        Call<ObjectBean<IDCardBean>> call = mHttpService.bindIDCard(params);
        // The number travels with the callback so that it is stored only after the server accepts
        // it.
        call.enqueue(new IdCardCallback(this, idcard));
    }
}

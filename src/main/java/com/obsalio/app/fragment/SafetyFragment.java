/*
 * Shows the account-safety screen: a header with a logo, a close button and a title, plus two
 * entries. Each entry starts SDKActivity as a non-cancelable screen, chosen by KEY_POSITION. The
 * phone entry opens BINDPHONE, and the ID-card entry opens IDCARD with KEY_FMT_EXTRAS set to
 * false. Nothing is loaded or stored here; the fragment only routes taps.
 */
package com.obsalio.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsalio.api.R;
import com.obsalio.app.SDKActivity;
import com.obsalio.util.Logger;

public class SafetyFragment extends BaseFragment {
    private final Logger logger = Logger.getInstance();
    private TextView bindPhoneView;
    private TextView idCardView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initVariables() {
    }

    @Override
    protected View initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The header and entries are wired only on the first inflation, and later calls return the
        // cached view unchanged.
        if (this.mContentView == null) {
            this.mContentView = inflater.inflate(R.layout.sdk7477_fmt_safety, container, false);
            this.mImgLogoL = (ImageView) findViewById(R.id.sdk7477_header_logo_l);
            this.mImgLogoL.setVisibility(View.VISIBLE);
            this.mImgClose = (ImageView) findViewById(R.id.sdk7477_header_close);
            this.mImgClose.setOnClickListener(this);
            this.mImgClose.setVisibility(View.VISIBLE);
            this.mImgHelp = (ImageView) findViewById(R.id.sdk7477_header_help);
            this.mImgHelp.setOnClickListener(this);
            // Help is hidden on this screen, so only the close icon remains active in the header.
            this.mImgHelp.setVisibility(View.GONE);
            this.mTVTitle = (TextView) findViewById(R.id.sdk7477_title_tv);
            this.mTVTitle.setText(getString(R.string.sdk7477_personal_safety));
            this.bindPhoneView = (TextView) this.mContentView.findViewById(R.id.sdk7477_safety_bindphone);
            this.bindPhoneView.setOnClickListener(this);
            this.idCardView = (TextView) this.mContentView.findViewById(R.id.sdk7477_safety_idcard);
            this.idCardView.setOnClickListener(this);
        }
        return this.mContentView;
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
    public void onClick(View view) {
        // The base handler runs first for every tap, so header close and help clicks reach
        // BaseFragment. The branches below match only the two entries.
        super.onClick(view);
        Intent intent;
        if (view == this.bindPhoneView) {
            intent = new Intent(this.mContext, SDKActivity.class);
            intent.putExtra("KEY_CANCELABLE", false);
            intent.putExtra("KEY_POSITION", SDKActivity.BINDPHONE);
            this.mContext.startActivity(intent);
        } else if (view == this.idCardView) {
            intent = new Intent(this.mContext, SDKActivity.class);
            intent.putExtra("KEY_CANCELABLE", false);
            intent.putExtra("KEY_POSITION", SDKActivity.IDCARD);
            Bundle bundle = new Bundle();
            // The flag goes into the intent's extras bundle, which sits next to KEY_CANCELABLE and
            // KEY_POSITION on the same intent.
            bundle.putBoolean("KEY_FMT_EXTRAS", false);
            intent.putExtras(bundle);
            this.mContext.startActivity(intent);
        }
    }

    @Override
    public boolean getBackPressed() {
        // Returns true, whereas RegisterFragment returns false for the same query.
        return true;
    }
}

/*
 * Shows the signed-in user's profile and lets the user edit it. Inflating the view fires a profile
 * request, and the reply fills nickname, gender, birthday and phone. The operate button first
 * unlocks the fields, then sends all four values to the update URL; a successful update stores the
 * nickname locally, locks the form and finishes the activity. The birthday is picked in a popup of
 * three wheels whose listeners, held in separate classes, read and write this fragment's
 * package-visible fields. sendNetwork builds the signed request for either URL, and
 * onRequestSuccess handles each reply by matching its URL.
 */
package com.obsalio.app.fragment;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obsalio.api.R;
import com.obsalio.api.SDK7477;
import com.obsalio.bean.ObjectBean;
import com.obsalio.bean.UserInfoBean;
import com.obsalio.config.ApiConfig;
import com.obsalio.db.UserDao;
import com.obsalio.util.DateUtil;
import com.obsalio.util.Logger;
import com.obsalio.util.ToastUtil;
import com.obsalio.util.Util;
import com.obsalio.widget.wheel.NumericWheelAdapter;
import com.obsalio.widget.wheel.WheelListener;
import com.obsalio.widget.wheel.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserInfoFragment extends BaseFragment {  
  
    private EditText nicknameField;  
    private EditText phoneField;  
    private RadioGroup genderGroup;  
    private RadioButton maleButton; 
    private RadioButton femaleButton; 
    /**
     * Package-visible, like gender, datePopup and the wheels, because the listener classes read
     * and write them directly.
     */
    TextView birthdayText;  
    private Button submitButton;
    private TextView accountText;
  
    /**
     * Either 1 or 2, sent as a string on save. It starts at 1 and changes only through
     * GenderCheckedListener.
     */
    int gender;
    
    final Logger logger = Logger.getInstance();
  
    /**
     * Non-null only while the date picker is shown. onClick uses it to choose between opening and
     * closing, and BirthdayDismissListener resets it.
     */
    PopupWindow datePopup; 
    /**
     * Recreated by each createDatePicker call; the listeners read their current items to work out
     * the date.
     */
    WheelView yearWheel;  
    WheelView monthWheel;  
    WheelView dayWheel;  
    // true while the fields are read-only; the next operate click switches to edit mode
    private boolean readOnly;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    protected void initVariables() {
        // Defaults the form to male and read-only before the views exist.
        gender = 1;
        readOnly = true;
    }

    @Override
    protected View initContentView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        if (mContentView == null) {
            mContentView = inflater.inflate(R.layout.sdk7477_fmt_userinfo,
                    container, false);

            mImgLogoL = (ImageView) findViewById(R.id.sdk7477_header_logo_l);
            mImgLogoL.setVisibility(View.VISIBLE);

            mImgClose = (ImageView) findViewById(R.id.sdk7477_header_close);
            mImgClose.setOnClickListener(this);
            mImgClose.setVisibility(View.VISIBLE);

            mImgHelp = (ImageView) findViewById(R.id.sdk7477_header_help);
            mImgHelp.setOnClickListener(this);
            mImgHelp.setVisibility(View.GONE);
            
            submitButton = (Button) findViewById(R.id.sdk7477_userinfo_operate);
            submitButton.setOnClickListener(this);
            accountText = (TextView) findViewById(R.id.sdk7477_userinfo_acn);
            accountText.setText(getUserInfo().getUsername());
            
            nicknameField = (EditText) findViewById(R.id.sdk7477_userinfo_nickname);  
            
            genderGroup = (RadioGroup) findViewById(R.id.sdk7477_userinfo_rg);
 
            // Set before the buttons are checked from server data, so those checks made in code
            // also update gender.
            genderGroup.setOnCheckedChangeListener(new GenderCheckedListener(this));  
            
            maleButton = (RadioButton) findViewById(R.id.sdk7477_userinfo_male);  
            femaleButton = (RadioButton) findViewById(R.id.sdk7477_userinfo_female);  
  
            birthdayText = (TextView) findViewById(R.id.sdk7477_userinfo_birthday);   
  
            birthdayText.setOnClickListener(this); 

            phoneField = (EditText) findViewById(R.id.sdk7477_userinfo_phone);
        }
        // Runs on every call with empty loading text, so no dialog is shown; the reply fills the
        // form in onRequestSuccess.
        sendNetwork(ApiConfig.getInstance().membersIndexUrl, "");
        
        return mContentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
       
    @Override
    public void onClick(View v) {
        super.onClick(v);

        int id = v.getId();
        // A tap while the popup is open closes it. The dismiss listener then writes the date and
        // clears datePopup, so the next tap builds a fresh picker.
        if (id == R.id.sdk7477_userinfo_birthday) {  
            if (datePopup == null) {  
                showPopup(createDatePicker());  
            } else {  
                datePopup.dismiss();  
            }   
        } else if (id == R.id.sdk7477_header_operate
                || id == R.id.sdk7477_userinfo_operate) {
            // The first tap unlocks the fields and relabels the button as save; the next tap sends
            // the form.
            if (readOnly){
                readOnly = false;
                nicknameField.setEnabled(true);
                nicknameField.setInputType(InputType.TYPE_CLASS_TEXT);
                nicknameField.setSelection(nicknameField.getText().length());
                phoneField.setEnabled(true);
                phoneField.setInputType(InputType.TYPE_CLASS_TEXT);
                phoneField.setSelection(phoneField.getText().length());
                maleButton.setEnabled(true);
                femaleButton.setEnabled(true);
                birthdayText.setEnabled(true);
                submitButton.setText(getString(R.string.sdk7477_save));
                
            }else{
                // Only the nickname is trimmed. The four values go in the order sendNetwork reads
                // them as arg[0] to arg[3]. The birthday is the shown text, such as "1990-3-7"
                // from the picker or the server's value.
                String nickname = nicknameField.getText().toString().trim();
                String birthday = birthdayText.getText().toString();
                String phone = phoneField.getText().toString();
                sendNetwork(ApiConfig.getInstance().updateUserInfoUrl, getString(R.string.sdk7477_please_waiting),nickname,String.valueOf(gender),birthday,phone);
            }
        }
    }
    
    @Override
    public void onRequestSuccess(String requestUrl, Object data) {       
        super.onRequestSuccess(requestUrl, data);
        removeLoading();
        // Each URL is checked in its own if. Any exception, such as a failed cast of data, is
        // printed and dropped, so the form stays as it was.
        if (ApiConfig.getInstance().membersIndexUrl .equals(requestUrl)) {
            try {
              ObjectBean bean = (ObjectBean) data;
              if (bean.getRet() == 0) {
                  birthdayText.setText (((UserInfoBean) bean.data).getBirthday());
                  // An empty server nickname falls back to the locally stored one. A non-empty one
                  // is shown and also saved to the local user record.
                  if(TextUtils.isEmpty(((UserInfoBean) bean.data).getNickname())){
                      nicknameField.setText(getUserInfo().getNickname());
                  }else{
                      nicknameField.setText (((UserInfoBean) bean.data).getNickname());  
                      getUserInfo().setNickname(((UserInfoBean) bean.data).getNickname());
                      UserDao.peekInstance().updateUserInfo(getUserInfo());
                  }
                  
                  // Checking a button fires GenderCheckedListener, so gender follows the server
                  // value. Any value other than "1" or "2" leaves both the buttons and gender
                  // untouched.
                  if("1".equals(((UserInfoBean) bean.data).getGender())){
                      maleButton.setChecked(true);
                  }else if("2".equals(((UserInfoBean) bean.data).getGender())){
                      femaleButton.setChecked(true);
                  }
                  phoneField.setText(((UserInfoBean) bean.data).getPhone());
              }else{
                  ToastUtil.show(mContext,bean.getMsg());
              }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (ApiConfig.getInstance().updateUserInfoUrl .equals(requestUrl)) {
            try {
              ObjectBean bean = (ObjectBean) data;
              if (bean.getRet() == 0) {
                  // The nickname as shown in the field is stored locally. Then the form is locked
                  // again and finishActivity is called.
                  getUserInfo().setNickname(nicknameField.getText().toString());
                  UserDao.peekInstance().updateUserInfo(getUserInfo());
                  readOnly =true;
                  nicknameField.setEnabled(false);
                  phoneField.setEnabled(false);
                  genderGroup.setEnabled(false);
                  birthdayText.setEnabled(false);
                  submitButton.setText(getString(R.string.sdk7477_edit));
                  finishActivity();
              }else{
                  // A non-zero ret keeps edit mode and shows the server message, so the user can
                  // retry.
                  ToastUtil.show(mContext,bean.getMsg());
              }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    @Override
    public void onRequestFail(String requestUrl, Throwable exception) {      
        super.onRequestFail(requestUrl, exception);
        // The loading dialog is removed for either request; nothing else changes.
        removeLoading();
              
        if (ApiConfig.getInstance().membersIndexUrl .equals(requestUrl)) {

            }
        if (ApiConfig.getInstance().updateUserInfoUrl .equals(requestUrl)) {

            }
    }

    private void showPopup(View view) {  
        datePopup = new PopupWindow(view);  
        datePopup.setWidth(birthdayText.getWidth());  
        datePopup.setHeight(LayoutParams.WRAP_CONTENT);  
        datePopup.setBackgroundDrawable(new BitmapDrawable());  
        datePopup.setAnimationStyle(R.style.sdk7477_popupwindow_anim);  
        // Any dismissal, by the birthday tap or otherwise, writes the picked date back through
        // this listener.
        datePopup.setOnDismissListener(new BirthdayDismissListener(this));  
  
        LinearLayout parent = (LinearLayout) findViewById(R.id.sdk7477_userinfo_birthday_ll);
        datePopup.setOutsideTouchable(false); 
        datePopup.showAsDropDown(parent, 161, 0);
        datePopup.setFocusable(true);
    }  
  
    private View createDatePicker() {  
        Calendar c = Calendar.getInstance();  
        // Calendar.MONTH is zero-based, so adding 1 gives 1 to 12, matching the month adapter and
        // refreshDays.
        int curYear = c.get(Calendar.YEAR);  
        int curMonth = c.get(Calendar.MONTH) + 1;  
        int curDate = c.get(Calendar.DATE);  
  
        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
        View view = inflater.inflate(R.layout.sdk7477_popup_datepicker, new LinearLayout(mContext), false);  
        //Year 
        yearWheel = (WheelView) view.findViewById(R.id.sdk7477_datepicker_year);  
        // The range runs from 1900 to the current year, so the item index equals the year minus
        // 1900; 1990 is item 90.
        NumericWheelAdapter yearAdapter = new NumericWheelAdapter(1900, curYear);  
        yearWheel.setAdapter(yearAdapter);
        yearWheel.setLabel("年");
        yearWheel.setCyclic(true);  
        // Only the year and month wheels get the scroll listener; changing the day needs no
        // recount.
        yearWheel.addScrollingListener(wheelListener);  
        //Month
        monthWheel = (WheelView) view.findViewById(R.id.sdk7477_datepicker_month);  
        NumericWheelAdapter monthAdapter = new NumericWheelAdapter(1, 12);  
        monthWheel.setAdapter(monthAdapter);
        monthWheel.setLabel("月");
        monthWheel.setCyclic(true);  
        monthWheel.addScrollingListener(wheelListener);  
        // Day 
        dayWheel = (WheelView) view.findViewById(R.id.sdk7477_datepicker_day);  
  
        // Must run before dayWheel.setCurrentItem so the day wheel has an adapter, sized for the
        // current month.
        refreshDays(curYear, curMonth);
        dayWheel.setLabel("日");
        dayWheel.setCyclic(true);  

        // Opens on today's date, with year, month and day turned into zero-based item indices.
        yearWheel.setCurrentItem(curYear - 1900);  
        monthWheel.setCurrentItem(curMonth - 1);  
        dayWheel.setCurrentItem(curDate - 1);  
  
        return view;  
    }  
  
    /**
     * Replaces the day adapter with 1 up to DateUtil.getDaysInMonth(year, month), each shown as
     * two digits, so 5 appears as "05". dayWheel must already exist.
     */
    final void refreshDays(int year, int month) {  
        NumericWheelAdapter dayAdapter = new NumericWheelAdapter(1, DateUtil  
                .getDaysInMonth(year, month), "%02d");  
        dayWheel.setAdapter(dayAdapter);
    }
    
    /**
     * One listener instance, shared by the year and month wheels of every picker that is built.
     */
    WheelListener wheelListener = new BirthdayWheelListener(this);  
	

    /**
     * Builds the signed GET parameters for the two profile URLs and sends the request, tagged with
     * its own URL so the callbacks can tell the replies apart. Any other URL is dropped after
     * super runs.
     */
    @Override
	public void sendNetwork(String requestUrl, String loadingText,String ...arg) {
		super.sendNetwork(requestUrl, loadingText,arg);

		// The initial profile fetch passes empty text, so only the save shows a wait dialog with
		// UserInfoCancelListener.
		if (Util.notEmpty(loadingText)) {
			showLoading(loadingText,new UserInfoCancelListener(this));
		}

		Map<String, String> params = new HashMap<String, String>();
		String requestApi = null;
		String requestTag = null;
		
		if (ApiConfig.getInstance().membersIndexUrl.equals(requestUrl)){
			params.put("appid", SDK7477.getInstance().getAppId(mContext));
            params.put("username", getUserInfo().getUsername());
            // The sign is computed over the entries put so far, so it must be the last key added.
            params.put("ts", String.valueOf(System.currentTimeMillis()));
            params.put("sign", Util.getSign(params, SDK7477.getInstance().getAppKey(mContext)));
            requestApi = ApiConfig.getInstance().membersIndexUrl;
            requestTag = ApiConfig.getInstance().membersIndexUrl;
		}else if (ApiConfig.getInstance().updateUserInfoUrl.equals(requestUrl)){
			params.put("appid", SDK7477.getInstance().getAppId(mContext));
            params.put("username", getUserInfo().getUsername());
            params.put("ts", String.valueOf(System.currentTimeMillis()));
            // arg must hold at least four values here, in the order nickname, gender, birthday,
            // phone; only the nickname is URL-encoded.
            params.put("nickname", Util.urlEncode(arg[0]));
            params.put("gender", arg[1]);
            params.put("birthday", arg[2]);
            params.put("phone", arg[3]);
            // the nickname is left out of the signature
            List<String> skipKey = new ArrayList<String>();
            skipKey.add("nickname");
            params.put("sign", Util.getSign(params, SDK7477.getInstance().getAppKey(mContext),skipKey));
            requestApi = ApiConfig.getInstance().updateUserInfoUrl;
            requestTag = ApiConfig.getInstance().updateUserInfoUrl;
		}else {
			return ;
		}
		// Only reached for the two known URLs, so requestApi and requestTag are never null here.
		sendGET(requestApi, params, this, requestTag);
	}
	
}

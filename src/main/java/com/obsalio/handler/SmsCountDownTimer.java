/*
 * Drives the resend button of an SMS code form: while counting down, the phone field and button
 * are disabled and the button shows the seconds left, and on finish or reset both are enabled
 * again with the retrieve label. bind must be called before startCountDown, resetCountDown or any
 * tick, since they all use the bound views and context.
 */
package com.obsalio.handler;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.widget.Button;
import android.widget.EditText;

import com.obsalio.api.R;

public class SmsCountDownTimer extends CountDownTimer {

	private final String tag = "SmsCDTimer";

	private Context context;
	private EditText phoneInput;
	private EditText codeInput;
	private Button sendCodeButton;

	public SmsCountDownTimer(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}

	public void bind(Context context, EditText phoneInput,
								  EditText codeInput, Button sendCodeButton) {
		this.context = context;
		this.phoneInput = phoneInput;
		this.codeInput = codeInput;
		this.sendCodeButton = sendCodeButton;
	}

	public void startCountDown() {
		start();
		phoneInput.setEnabled(false);
		sendCodeButton.setEnabled(false);
		sendCodeButton.setTextColor(ContextCompat.getColor(context, R.color.sdk7477_theme));
	}

	/**
	 * Unlike a natural finish, this also stops the running timer and clears the entered code.
	 */
	public void resetCountDown() {
		cancel();
		codeInput.setText("");
		phoneInput.setEnabled(true);
		sendCodeButton.setEnabled(true);
		sendCodeButton.setText(context.getResources()
				.getString(R.string.sdk7477_retrieve_verify_code));
		sendCodeButton.setTextColor(ContextCompat.getColor(context, R.color.sdk7477_edit_label));
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Integer division drops the fraction, so 59500 ms left shows "59s".
		sendCodeButton.setText(millisUntilFinished / 1000 + "s");
	}

	@Override
	public void onFinish() {
		phoneInput.setEnabled(true);
		sendCodeButton.setEnabled(true);
		sendCodeButton.setText(context.getString(R.string.sdk7477_retrieve_verify_code));
		sendCodeButton.setTextColor(ContextCompat.getColor(context, R.color.sdk7477_edit_label));
	}

}

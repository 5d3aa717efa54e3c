/*
 * Drives the phone-binding and profile screens of SDKActivity for a player logged in with a
 * username account. Each step is checked against three things: the toast or view state on screen,
 * the requests and accounts held by the test AccountServer, and the player's row in the local
 * T_USER table, read through column(). The bind test first walks the refusals (no code, then a
 * wrong code) and proves that neither the server's bind call nor the local PHONE column appears
 * until the right code is entered. The profile test changes server fields after login, so only the
 * screen's own fetch can show them, then edits through the birthday wheels and saves.
 */
package com.obsalio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obsalio.api.R;
import com.obsalio.widget.wheel.WheelView;

import org.junit.Test;

import standin.AccountServer;

public class PhoneAndProfileTest extends PlayerTestCase {

    @Test
    public void bindPhoneChecksTheCodeStoresThePhoneAndShowsItMasked() {
        String name = unique("bp");
        logIn(name, "secret1");
        SDKActivity bind = open(SDKActivity.BINDPHONE);
        TextView phone = bind.findViewById(R.id.sdk7477_loginbyphone_acn);
        TextView code = bind.findViewById(R.id.sdk7477_loginbyphone_pwd);
        // The clear buttons empty their fields.
        phone.setText("139");
        code.setText("1234");
        click(bind, R.id.sdk7477_loginbyphone_deleteacn);
        click(bind, R.id.sdk7477_loginbyphone_deletepwd);
        // Both fields are joined so that one assert proves each clear button emptied its own
        // field.
        assertEquals("", phone.getText().toString() + code.getText());
        // The view is rebuilt (as on a return from the back stack); the countdown still drives it.
        FragmentManager fm = bind.getSupportFragmentManager();
        Fragment screen = fm.findFragmentById(R.id.sdk7477_fl_container);
        // commitNow applies each transaction at once, so the detach has fully run before the
        // attach starts.
        fm.beginTransaction().detach(screen).commitNow();
        fm.beginTransaction().attach(screen).commitNow();
        phone.setText("13812345678");
        click(bind, R.id.sdk7477_loginbyphone_btn_enter);
        assertEquals(bind.getString(R.string.sdk7477_no_ver_code_warning), toast());
        // last() only sees requests made since this test began, so null proves the empty code was
        // refused on the device without a call.
        assertNull(last("index/checkMsmCode"));

        click(bind, R.id.sdk7477_loginbyphone_sms);
        assertFalse(bind.findViewById(R.id.sdk7477_loginbyphone_sms).isEnabled());
        waitFor(() -> server().lastSmsCode("13812345678") != null);
        // Types whichever of two six-digit codes differs from the one the server sent, so this
        // entry is always wrong: 000001 if the server sent 000000, otherwise 000000.
        code.setText(server().lastSmsCode("13812345678").equals("000000") ? "000001" : "000000");
        click(bind, R.id.sdk7477_loginbyphone_btn_enter);
        waitFor(() -> last("index/checkMsmCode") != null);
        // The wrong code still reaches the server's check, but neither the bind call nor the local
        // PHONE column follows it.
        settle();
        assertNull(last("members/bind_phone"));
        assertNull(column("PHONE"));

        code.setText(server().lastSmsCode("13812345678"));
        click(bind, R.id.sdk7477_loginbyphone_btn_enter);
        waitFor(() -> "13812345678".equals(column("PHONE")));
        assertEquals("1", column("PHONE_TYPE"));
        assertEquals("13812345678", server().account(name).phone);
        // After a successful bind the same screen switches to its fulfilled layout.
        assertEquals(View.VISIBLE, bind.findViewById(R.id.sdk7477_bindphone_ll_fulfill).getVisibility());

        SDKActivity again = open(SDKActivity.BINDPHONE);
        assertEquals(View.GONE, again.findViewById(R.id.sdk7477_bindphone_ll_edit).getVisibility());
        // A later visit hides the edit form and shows the number with its middle four digits
        // hidden: 138 + **** + 5678.
        assertEquals("138****5678", text(again, R.id.sdk7477_bindphone_tv_phone));
    }

    @Test
    public void profileShowsTheServersFieldsAndSavesNicknameGenderAndBirthday() {
        String name = unique("pf");
        logIn(name, "secret1");
        AccountServer.Account account = server().account(name);
        // These are set on the server after login, so only the profile screen's own fetch can
        // bring them into the view and the local row.
        account.nickname = "Old";
        account.gender = "2";
        account.birthday = "1990-5-1";
        SDKActivity profile = open(SDKActivity.USERINFO);
        // Waiting on the birthday means the server's answer has been applied before the other
        // fields are read.
        waitFor(() -> text(profile, R.id.sdk7477_userinfo_birthday).equals("1990-5-1"));
        assertEquals("Old", text(profile, R.id.sdk7477_userinfo_nickname));
        // Gender "2" checks the female button; saving with the male button sends "1", as the final
        // asserts show.
        assertTrue(((RadioButton) profile.findViewById(R.id.sdk7477_userinfo_female)).isChecked());
        assertEquals("Old", column("NICKNAME"));

        click(profile, R.id.sdk7477_userinfo_operate); // edit
        click(profile, R.id.sdk7477_userinfo_birthday);
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        WheelView year = popup.getContentView().findViewById(R.id.sdk7477_datepicker_year);
        WheelView month = popup.getContentView().findViewById(R.id.sdk7477_datepicker_month);
        WheelView day = popup.getContentView().findViewById(R.id.sdk7477_datepicker_day);
        // The year wheel's index counts from 1900, so index 124 is 2024, a leap year.
        year.setCurrentItem(2024 - 1900);
        month.setCurrentItem(0);
        // One item up (an item is two 18sp lines): January -> February, the days become February 2024's.
        drag(month, -2 * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                profile.getResources().getDisplayMetrics()) - 2);
        day.setCurrentItem(-1); // the last day
        click(profile, R.id.sdk7477_userinfo_birthday); // closes the wheels
        // The date is written without zero padding on month or day.
        assertEquals("2024-2-29", text(profile, R.id.sdk7477_userinfo_birthday));

        ((TextView) profile.findViewById(R.id.sdk7477_userinfo_nickname)).setText("Neo");
        profile.findViewById(R.id.sdk7477_userinfo_male).performClick();
        click(profile, R.id.sdk7477_userinfo_operate); // save
        // Saving closes the screen once the server accepts it; the asserts then read the same
        // Account object that the server changed.
        waitFor(profile::isFinishing);
        assertEquals("Neo", account.nickname);
        assertEquals("1", account.gender);
        assertEquals("2024-2-29", account.birthday);
        assertEquals("Neo", column("NICKNAME"));
    }

    /**
     * Sends the wheel a down, a move and an up at one instant and one x, shifting y by dy pixels;
     * a negative dy moves the finger up, and the extra 2 px pushes the drag just past one full
     * item height.
     */
    private static void drag(View wheel, float dy) {
        long now = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 100, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 100 + dy, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 100 + dy, 0));
    }
}

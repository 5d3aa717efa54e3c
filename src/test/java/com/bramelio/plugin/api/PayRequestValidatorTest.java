package com.bramelio.plugin.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.bramelio.plugin.manager.cache.MessageCache;
import com.bramelio.plugin.manager.route.dto.RequestParams;
import com.bramelio.plugin.manager.route.dto.ResponseParams;
import com.bramelio.plugin.presenter.PayMethodActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** The plugin's request check, as BramelioPlugin.pay runs it for the WeChat channel. */
@RunWith(RobolectricTestRunner.class)
public class PayRequestValidatorTest {

    private static final String ORDER = "appId=a1&mhtOrderNo=o1&mhtOrderName=gold&mhtOrderType=01"
            + "&mhtCurrencyType=156&mhtOrderAmt=600&mhtOrderDetail=d&mhtOrderStartTime=20260101120000"
            + "&notifyUrl=http%3A%2F%2Fgame.example%2Fnotify&mhtCharset=UTF-8";

    private final List<ResponseParams> results = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        BramelioPlugin.getInstance().init(activity).setCallResultReceiver(results::add);
        // Robolectric's main thread is not named "main", the name the check looks for.
        MessageCache.getInstance().setMainThreadFlag(true);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(wechat);
    }

    private static String message() {
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void aFullRequestPassesAndReachesThePayScreen() {
        PayRequestValidator validator = new PayRequestValidator();
        assertTrue(validator.verifyPayRequest(activity, ORDER + "&payChannelType=13"));
        assertEquals("o1", MessageCache.getInstance().getRequestParams().mhtOrderNo);

        validator.startPayMethodActivity();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayMethodActivity.class.getName(), next.getComponent().getClassName());
        RequestParams sent = (RequestParams) next.getSerializableExtra("PRE_SIGN_STR");
        assertEquals("600", sent.mhtOrderAmt);
        assertEquals("http://game.example/notify", sent.notifyUrl);
        assertTrue(results.isEmpty());
    }

    @Test
    public void aMissingFieldOrChannelPackageStopsWithItsOwnMessage() {
        PayRequestValidator validator = new PayRequestValidator();
        assertFalse(validator.verifyPayRequest(activity,
                ORDER.replace("&notifyUrl=", "&other=") + "&payChannelType=13"));
        assertEquals("请传入必传参数后重试", message());
        assertTrue(results.isEmpty());

        // 25 is the QQ channel, whose sub-package is not in this build.
        assertFalse(validator.verifyPayRequest(activity, ORDER + "&payChannelType=25"));
        assertEquals("未添加该支付渠道子包", message());
        assertEquals(1, results.size());
        assertEquals("01", results.get(0).respCode);
        assertEquals("PE012", results.get(0).errorCode);
    }
}

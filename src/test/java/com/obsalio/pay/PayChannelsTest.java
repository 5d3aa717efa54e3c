/*
 * Runs each native pay channel from the screen opened by payScreen. Each run checks the result
 * code reported into the codes list and the order recorded by the test AccountServer. codes builds
 * up over the whole test, so a second screen in one test appends a second entry. The last test
 * drives PayecoBroadcastReceiver directly with three JSON answers and a callback that records
 * which outcome each produced.
 */
package com.obsalio.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.bramelio.plugin.manager.cache.MessageCache;
import com.bramelio.plugin.presenter.PayMethodActivity;
import com.kwai.monitor.log.TurboAgent;
import com.obsalio.api.R;
import com.obsalio.app.SDKActivity;
import com.payeco.android.plugin.loading.PayecoPluginLoadingActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import standin.AccountServer;

/** The pay screen and its native channels, each ending in one callback and the screen closed. */
public class PayChannelsTest extends PayTestCase {

    @Test
    public void payScreenShowsTheGoodsAndCloseOrBackCancels() {
        Activity game = loginAs(null, "secret1");
        SDKActivity screen = payScreen(game);
        assertEquals("60 gems", ((TextView) screen.findViewById(R.id.sdk7477_recg_tv_goodsname)).getText().toString());
        // Only the leading digit of the price is checked.
        assertTrue(((TextView) screen.findViewById(R.id.sdk7477_recg_tv_price)).getText().toString().startsWith("6"));
        screen.findViewById(R.id.sdk7477_ib_close).performClick();
        waitFor(() -> codes.size() == 1);
        // Closing reports 2002.
        assertEquals("[2002]", codes.toString());
        assertTrue(screen.isFinishing());

        SDKActivity again = payScreen(game);
        // The back key goes through onKeyDown and reports the same code as the close button;
        // settle lets it arrive.
        again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle();
        assertEquals("[2002, 2002]", codes.toString());
        assertTrue(again.isFinishing());
    }

    @Test
    public void weChatThroughTheBramelioPluginEndsCancelled() {
        MessageCache.getInstance().setMainThreadFlag(true);   // Robolectric's main thread is not named "main"
        // Registering a package under WeChat's package name makes the package manager report it as
        // installed.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(app().getPackageManager()).installPackage(weChat);
        SDKActivity screen = payScreen(loginAs(null, "secret1"));
        screen.findViewById(R.id.sdk7477_recg_rl_weixin).performClick();
        Activity plugin = launchNext();
        settle();
        assertTrue(plugin instanceof PayMethodActivity);
        // The server's order carries the pay type and the same order number that was handed to the
        // plugin.
        AccountServer.Order order = lastOrder();
        assertEquals("nowpaywx", order.payType);
        assertEquals(order.orderId, PayMethodActivity.lastRequestParams.mhtOrderNo);
        // Opening the plugin still leaves a single 2002 and closes the pay screen.
        assertEquals("[2002]", codes.toString());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void alipayEndsFailedUnlessPaid() {
        Activity game = loginAs(null, "secret1");
        SDKActivity screen = payScreen(game);
        screen.findViewById(R.id.sdk7477_recg_rl_alipay).performClick();
        waitFor(() -> codes.size() == 1);
        settle();
        assertEquals("[2001]", codes.toString());
        assertTrue(screen.isFinishing());
        // PayTask.orders keeps the order strings it was given; the last one must contain this
        // order's id.
        assertTrue(PayTask.orders.get(PayTask.orders.size() - 1).contains(lastOrder().orderId));

        // Cleared so the wait below can only be met by this payment's onPay event.
        TurboAgent.events.clear();
        PayTask.answerPaidForTest();
        SDKActivity paid = payScreen(game);
        paid.findViewById(R.id.sdk7477_recg_rl_alipay).performClick();
        waitFor(() -> codes.size() == 2 && TurboAgent.events.contains("onPay|6.0"));
        settle();
        assertEquals("[2001, 2000]", codes.toString());
        // results lines up with codes, so index 1 is the paid result.
        assertEquals(lastOrder().orderId, results.get(1).getOrderId());
        assertTrue(paid.isFinishing());
    }

    @Test
    public void payecoEndsCancelledThroughItsBroadcast() {
        SDKActivity screen = payScreen(loginAs(null, "secret1"));
        screen.findViewById(R.id.sdk7477_recg_rl_uppay).performClick();
        Activity plugin = launchNext();
        settle();
        assertTrue(plugin instanceof PayecoPluginLoadingActivity);
        assertTrue(PayecoPluginLoadingActivity.requests.get(PayecoPluginLoadingActivity.requests.size() - 1)
                .contains(lastOrder().orderId));
        // As with the WeChat plugin, opening the Payeco plugin leaves a single 2002.
        assertEquals("[2002]", codes.toString());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aPayecoAnswerWithoutASuccessCodeOrWithAFailedStatusIsAFailure() {
        List<String> answers = new ArrayList<>();
        PayecoBroadcastReceiver receiver = new PayecoBroadcastReceiver();
        receiver.setCallback(new PayManager.PayCallback() {
            @Override
            public void onSuccess(String message) {
                answers.add("success");
            }

            @Override
            public void onCancel(String message) {
                answers.add("cancel");
            }

            @Override
            public void onFailure(String message) {
                answers.add("failure");
            }
        });
        // Traced outcomes: Status 02 without respCode is a failure; respCode 0000 with Status 01
        // is a failure; respCode 0000 with Status 02 is a success.
        for (String rsp : new String[]{"{\"Status\":\"02\"}", "{\"respCode\":\"0000\",\"Status\":\"01\"}",
                "{\"respCode\":\"0000\",\"Status\":\"02\"}"}) {
            receiver.onReceive(app(), new Intent("com.payeco.payend.action").putExtra("upPay.Rsp", rsp));
        }
        assertEquals(List.of("failure", "failure", "success"), answers);
    }

    /**
     * The newest order the test server recorded, taken from the end of its list.
     */
    private AccountServer.Order lastOrder() {
        return server().orders().get(server().orders().size() - 1);
    }
}

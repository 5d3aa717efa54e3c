/*
 * Robolectric tests of the web pay routes reached from the pay screen. The test's account server
 * picks the pay tag or pay status, the test clicks a channel, then reads the launched page's
 * intent extras and its WebView's last loaded URL and headers. Wallet links are fed to the page's
 * WebViewClient, and activity results are fed back, to check the codes the game's pay callback
 * collects.
 */
package com.obsalio.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.obsalio.api.R;
import com.obsalio.app.SDKActivity;
import com.obsalio.util.Util;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import standin.AccountServer;

/** The web channels started from the pay screen, and the full-screen cashier (pay status 2). */
public class PayWebTest extends PayTestCase {

    @Test
    public void weChatH5OpensThePayPageWithTheOrdersUrlAndReferer() {
        // The "weixinh5" tag routes the WeChat button to the H5 page rather than a wallet SDK.
        server().payTagWeChat = "weixinh5";
        SDKActivity screen = payScreen(loginAs(null, "secret1"));
        screen.findViewById(R.id.sdk7477_recg_rl_weixin).performClick();
        SDKActivity page = launchNext();
        AccountServer.Order order = lastOrder();
        // The expected link is the server base URL plus "pay/order?orderId=" with the newest
        // order's id, then "&channel=h5".
        String payUrl = server().baseUrl() + "pay/order?orderId=" + order.orderId + "&channel=h5";
        Intent intent = page.getIntent();
        // The page is opened at position 20 and gets the URL and referer as extras, not by any
        // other route.
        assertEquals(20, intent.getIntExtra("KEY_POSITION", -1));
        assertEquals(payUrl, intent.getStringExtra("P_URL"));
        assertEquals(server().baseUrl(), intent.getStringExtra("P_REFERER"));
        // The pay screen finishes itself once the page is started.
        assertTrue(screen.isFinishing());
        WebView webView = page.findViewById(R.id.sdk7477_h5pay_wv);
        ShadowWebView web = shadowOf(webView);
        assertEquals(payUrl, web.getLastLoadedUrl());
        // The referer extra is sent again as the Referer header of the load itself.
        assertEquals(server().baseUrl(), web.getLastAdditionalHttpHeaders().get("Referer"));
        // The page hands the wallet link to the system; the wallet's answer reaches the game once.
        web.getWebViewClient().shouldOverrideUrlLoading(webView, "weixin://wap/pay?prepay=1");
        // A weixin: link is not loaded in the page; it is started as an activity for result, with
        // the link as the intent data.
        Intent wallet = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals("weixin", wallet.getData().getScheme());
        shadowOf(page).receiveResult(wallet, Activity.RESULT_OK, new Intent().putExtra("resultCode", "success"));
        // Only after that result does the callback list hold one entry, 2000 for paid.
        assertEquals(java.util.Collections.singletonList(2000), codes);
        // A wallet answer with no extras is not paid.
        web.getWebViewClient().shouldOverrideUrlLoading(webView, "weixin://wap/pay?prepay=2");
        // An empty result intent carries no "resultCode", so the callback gets 2001.
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        assertEquals(java.util.Arrays.asList(2000, 2001), codes);
        page.findViewById(R.id.sdk7477_header_close).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void oneKeyWapOpensTheOrderPageFullScreen() {
        // The "onekeypaywap" tag is set on the bank card button, so the click below goes through
        // the order page.
        server().payTagBankCard = "onekeypaywap";
        SDKActivity screen = payScreen(loginAs(null, "secret1"));
        screen.findViewById(R.id.sdk7477_recg_rl_uppay).performClick();
        SDKActivity page = launchNext();
        AccountServer.Order order = lastOrder();
        assertEquals("onekeypaywap", order.payType);
        // This route opens at position 10, a different layout with its own WebView id, not
        // position 20.
        assertEquals(10, page.getIntent().getIntExtra("KEY_POSITION", -1));
        assertTrue(screen.isFinishing());
        WebView webView = page.findViewById(R.id.sdk7477_html_wv);
        // Unlike the H5 route, the order link here has no channel parameter.
        assertEquals(server().baseUrl() + "pay/order?orderId=" + order.orderId, shadowOf(webView).getLastLoadedUrl());
        // The finished pay screen is gone, as on a device; each wallet answer reaches the game once.
        destroy(screen);
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "alipays://platformapi/startapp?x=1");
        Intent wallet = shadowOf(page).getNextStartedActivityForResult().intent;
        shadowOf(page).receiveResult(wallet, Activity.RESULT_OK, new Intent().putExtra("resultCode", "success"));
        assertEquals(java.util.Collections.singletonList(2000), codes);
        // A second result for the same wallet intent is still delivered, and "fail" maps to 2001.
        shadowOf(page).receiveResult(wallet, Activity.RESULT_OK, new Intent().putExtra("resultCode", "fail"));
        assertEquals(java.util.Arrays.asList(2000, 2001), codes);
        page.findViewById(R.id.sdk7477_actionbar_tv_back).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void payStatus2OpensTheSignedCashierAndPayWinCloseClosesIt() throws Exception {
        // With pay status 2, payment() skips the pay screen and opens the cashier at once.
        server().payStatus = 2;
        pay(loginAs(null, "secret1"), 6);
        SDKActivity cashier = launchNext();
        assertEquals(2, cashier.getIntent().getIntExtra("KEY_POSITION", -1));
        WebView webView = cashier.findViewById(R.id.sdk7477_h5pay_wv);
        String url = shadowOf(webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server().baseUrl() + "pay/indexv1?"));
        // Splits the query on '&' and the first '='. Values are not URL-decoded, and a pair with
        // no '=' would throw.
        Map<String, String> query = new HashMap<>();
        for (String pair : url.substring(url.indexOf('?') + 1).split("&")) {
            query.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
        }
        // The double 6 reaches the URL as "6.0".
        assertEquals("6.0", query.get("paymoney"));
        // out_trade_no carries the "role-1" argument given to payment().
        assertEquals("role-1", query.get("out_trade_no"));
        // The sign is taken out so that the map holds only the signed fields when it is
        // recomputed.
        String sign = query.remove("sign");
        // Only the seven listed keys are signed, each with its value, in the way UtilRulesTest
        // checks.
        assertEquals(Util.getSign(query, APP_KEY, new String[]{"uid", "paymoney", "appid", "serverid",
                "platform", "time", "out_trade_no"}), sign);

        // The page's script bridge is registered under "injs". Calling its method by reflection
        // does what the page's script would do.
        Object bridge = shadowOf(webView).getJavascriptInterface("injs");
        Method close = bridge.getClass().getMethod("runOnAndroidJavaScript", String.class);
        // Lets the call through even if the bridge's class is not public.
        close.setAccessible(true);
        close.invoke(bridge, "pay_win_close");
        assertTrue(cashier.isFinishing());
    }

    /**
     * The newest order is last in the server's list. An empty list throws here.
     */
    private AccountServer.Order lastOrder() {
        return server().orders().get(server().orders().size() - 1);
    }
}

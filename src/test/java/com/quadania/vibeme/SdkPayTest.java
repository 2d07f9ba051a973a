/*
 * Drives the SDK's pay entry points the way a game does, on top of a store catalogue that holds
 * the GEMS and VIP products, and checks what the game hears back. Each test starts the SDK, places
 * one or more pay calls through IZTLibBase, and then awaits messages whose second element is the
 * result code and whose JSON carries the order id. The order helper reads the fake server's orders
 * to learn the ids the SDK created. The store tests depend on approveNextPurchase being queued
 * before the pay call it is meant for. The web tests pick a payment method in initSdk and then
 * drive the opened page or intent by hand.
 */
package com.quadania.vibeme;

import android.content.Intent;
import android.webkit.WebView;

import com.android.billingclient.api.PlayStore;
import com.evvenia.gup.payment.base.BaseWebDefault;
import com.evvenia.gup.payment.ui.WebPayActivity;
import com.evvenia.gup.payment.ui.web.WebJsInterface;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTPayInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The SDK's pay paths as a game calls them: one SDK order at a time, the sweep, paid list and restore. */
public class SdkPayTest extends SdkHarness {

    @Before
    public void catalog() throws Exception {
        // Both products must be in the fake store before any test pays, because the sweep and
        // paid-list tests look them up by id.
        PlayStore.addProduct(PayTest.GEMS);
        PlayStore.addProduct(PayTest.VIP);
    }

    /**
     * Builds the minimum pay request the SDK accepts, with an empty order id so that the SDK
     * creates the order. The amount 99 is what later appears as fee=0.99 on the web pay page and
     * as amount=99 in the cashier URL.
     */
    private static ZTPayInfo payInfo(String productId, String orderType) {
        ZTPayInfo info = new ZTPayInfo();
        info.setProductName("p");
        info.setMoneyName("m");
        info.setProductId(productId);
        info.setAmount(99);
        info.setZoneId("1");
        info.setExtra("");
        info.setCurrency("USD");
        info.setOpenid("10001");
        info.setOrderType(orderType);
        return info;
    }

    /**
     * Keeps overwriting found, so it returns the last server order for the product. After two
     * gems_100 pays it therefore gives the newer one, and it gives null when there is none, which
     * makes a caller's getString throw.
     */
    private JSONObject order(String productId) throws Exception {
        JSONObject found = null;
        for (JSONObject order : server.orders()) {
            if (productId.equals(order.getString("product_id"))) {
                found = order;
            }
        }
        return found;
    }

    @Test
    public void oneSdkOrderAtATimeAndCallerOrdersGoStraightToPay() throws Exception {
        initSdk();
        IZTLibBase lib = IZTLibBase.getInstance();
        // The first SDK-created order is accepted, and a second one while it is still open returns
        // false at once.
        assertTrue(lib.payQuadaNia(payInfo("gems_100", "")));
        assertFalse(lib.payQuadaNia(payInfo("gems_100", "")));
        // Each refused or finished attempt still reaches the game as a message 3, here with code
        // 14, before the next pay is taken.
        assertEquals(14, awaitMessage(3)[1]);
        assertTrue(lib.payQuadaNia(payInfo("gems_100", "")));
        assertEquals(14, awaitMessage(3)[1]);

        ZTPayInfo ordered = payInfo("gems_100", "");
        ordered.setOrderId("GAME-1");
        // An order id supplied by the caller skips the one-at-a-time check, and message 19 echoes
        // that id back.
        assertTrue(lib.payQuadaNia(ordered));
        assertEquals("GAME-1", json(awaitMessage(19)).getString("order_id"));
    }

    @Test
    public void aPaidOrderOfTheGamesServerVerifiesAndAnUnknownOneIsRefused() throws Exception {
        // The game's server must know GAME-1 before init, so that verifying the store purchase can
        // mark it paid.
        server.addOrder("GAME-1", "gems_100", "1");
        initSdk();
        ZTPayInfo ordered = payInfo("gems_100", "");
        ordered.setOrderId("GAME-1");
        // Without an approved purchase queued, the store would not complete this pay and no
        // message 3 would follow.
        PlayStore.approveNextPurchase();
        IZTLibBase.getInstance().payQuadaNia(ordered);
        assertEquals("GAME-1", json(awaitMessage(19)).getString("order_id"));
        Object[] paid = awaitMessage(3);
        assertEquals(0, paid[1]);
        assertEquals("GAME-1", json(paid).getString("order_id"));
        assertEquals("paid", order("gems_100").getString("status"));

        ZTPayInfo unknown = payInfo("gems_100", "");
        unknown.setOrderId("GAME-404");
        PlayStore.approveNextPurchase();
        IZTLibBase.getInstance().payQuadaNia(unknown);
        awaitMessage(19);
        // GAME-404 was never added to the server, so verification fails and the game gets code -1
        // with its own id.
        Object[] refused = awaitMessage(3);
        assertEquals(-1, refused[1]);
        assertEquals("GAME-404", json(refused).getString("order_id"));
    }

    @Test
    public void theSweepVerifiesUnfinishedPurchasesAgain() throws Exception {
        initSdk();
        IZTLibBase lib = IZTLibBase.getInstance();
        PlayStore.approveNextPurchase();
        // Order type "2" makes this a subscription, so it stays unacknowledged after the first
        // verification.
        lib.payQuadaNia(payInfo("vip", "2"));
        Object[] paid = awaitMessage(3);
        assertEquals(0, paid[1]);
        assertEquals(order("vip").getString("order_id"), json(paid).getString("order_id"));
        // notified counts server verifications: 1 after the pay itself, then 2 and 3 after each
        // later sweep.
        assertEquals(1, order("vip").getInt("notified"));

        // a subscription stays unacknowledged, so the next pay's sweep verifies it again
        lib.payQuadaNia(payInfo("gems_100", ""));
        awaitMessage(3);
        // The sweep of unfinished purchases runs in the background after the pay result, so the
        // test waits before reading the count.
        pass(500);
        assertEquals(2, order("vip").getInt("notified"));
        assertEquals("paid", order("vip").getString("status"));

        // the store no longer lists it: verified again without its price
        PlayStore.removeProduct("vip");
        lib.payQuadaNia(payInfo("gems_100", ""));
        awaitMessage(3);
        pass(500);
        assertEquals(3, order("vip").getInt("notified"));
    }

    @Test
    public void paidListAndRestoreAnswerFromTheStoreAndTheServer() throws Exception {
        initSdk();
        IZTLibBase lib = IZTLibBase.getInstance();
        PlayStore.approveNextPurchase();
        lib.payQuadaNia(payInfo("vip", "2"));
        awaitMessage(3);
        PlayStore.approveNextPurchase();
        lib.payQuadaNia(payInfo("gems_100", ""));
        assertEquals(0, awaitMessage(3)[1]);
        pass(300);

        // Product type "2" asks the store for owned subscriptions, and the reply lists product ids
        // beside their purchase tokens in matching order.
        lib.callFunction("getPaidList", stringMap("type", "fromBase", "productType", "2"));
        JSONObject owned = awaitReply("paidList").getJSONObject("msg");
        assertEquals("vip", owned.getJSONArray("productId").getString(0));
        assertEquals(order("vip").getString("purchase_token"), owned.getJSONArray("purchaseTokens").getString(0));

        // Restore asks the server about a named product and answers with the server's order id and
        // a string code of "0".
        lib.callFunction("getAlreadyPayList", stringMap("type", "fromBase", "productId", "vip", "productType", "2",
                "productPrice", "299", "openId", "10001", "zoneId", "1", "currency", "USD"));
        JSONObject restored = awaitReply("restore").getJSONObject("msg");
        assertEquals("0", restored.getString("code"));
        assertEquals(order("vip").getString("order_id"), restored.getString("orderId"));

        // the consumable was consumed once the server verified it
        lib.callFunction("getPaidList", stringMap("type", "fromBase", "productType", "0"));
        // The plain list reflects what the store still owns, so the consumed gems are gone, while
        // isHistoryAsync "1" reads purchase history and still shows them.
        assertEquals(0, awaitReply("paidList").getJSONObject("msg").getJSONArray("productId").length());
        lib.callFunction("getPaidList", stringMap("type", "fromBase", "productType", "0", "isHistoryAsync", "1"));
        assertEquals("gems_100", awaitReply("paidList").getJSONObject("msg").getJSONArray("productId").getString(0));
    }

    /** The web pay page the SDK started, opened as the system would. */
    private WebPayActivity awaitPayPage() throws Exception {
        Intent started = null;
        // Polls every 20 ms for up to 10 s. If nothing was started, started stays null and the
        // next line fails the test with a NullPointerException.
        for (long end = System.currentTimeMillis() + 10_000; started == null && System.currentTimeMillis() < end; ) {
            pass(20);
            started = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(WebPayActivity.class.getName(), started.getComponent().getClassName());
        // Started activities are only recorded, so the page is built from the same intent and
        // taken through setup to create its fragment and WebView.
        return Robolectric.buildActivity(WebPayActivity.class, started).setup().get();
    }

    private static WebView web(WebPayActivity page) {
        // Expects the web fragment to be the first fragment the pay page holds.
        return ((BaseWebDefault) page.getSupportFragmentManager().getFragments().get(0)).getWebView();
    }

    @Test
    public void theWebPayPageLoadsTheOrderAndReportsThePagesResult() throws Exception {
        initSdk("config.payment.method", "0");
        IZTLibBase.getInstance().payQuadaNia(payInfo("gems_100", ""));
        WebPayActivity page = awaitPayPage();
        WebView web = web(page);
        String orderId = order("gems_100").getString("order_id");
        String url = shadowOf(web).getLastLoadedUrl();
        // Method "0" loads the order URL carrying the SDK's order id as order3rd and the amount in
        // currency units.
        assertTrue(url, url.startsWith("https://sdk.pay.example/app?") && url.contains("order3rd=" + orderId));
        assertTrue(url.contains("fee=0.99"));
        // the page asks whether the wallet app it pays with is installed
        android.content.pm.PackageInfo wallet = new android.content.pm.PackageInfo();
        wallet.packageName = "com.wallet.example";
        shadowOf(app.getPackageManager()).installPackage(wallet);
        // The page reaches the wallet check through the JavaScript interface registered as
        // "giant", which looks the package up in the package manager.
        assertTrue(((WebJsInterface) shadowOf(web).getJavascriptInterface("giant")).isInstallPayClient("com.wallet.example"));

        // The page reports its result by navigating to the exit URL, which the WebViewClient
        // intercepts instead of loading.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "pay://exit.pay.example?result=success&order_id=" + orderId);
        Object[] paid = awaitMessage(3);
        assertEquals(0, paid[1]);
        assertEquals(orderId, json(paid).getString("order_id"));
        // A success exit also closes the pay page.
        assertTrue(page.isFinishing());
    }

    @Test
    public void theWebCashierPageCarriesThePayInfoAndReportsThePagesResult() throws Exception {
        initSdk("config.payment.method", "2");
        IZTLibBase.getInstance().payQuadaNia(payInfo("gems_100", ""));
        WebView web = web(awaitPayPage());
        // Method "2" opens a cashier page that gets the pay info in its query, and no server order
        // id, unlike method "0".
        android.net.Uri url = android.net.Uri.parse(shadowOf(web).getLastLoadedUrl());
        assertEquals("/h5/oversea-pay", url.getPath());
        assertEquals("gems_100", url.getQueryParameter("product_id"));
        assertEquals("99", url.getQueryParameter("amount"));
        assertEquals("USD", url.getQueryParameter("currency"));
        assertEquals("10001", url.getQueryParameter("openid"));
        assertEquals("1", url.getQueryParameter("zone_id"));

        // The order id the game receives is the one in the exit URL, W-7 here, not one created by
        // the fake server.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "pay://exit.pay.example?result=success&order_id=W-7");
        Object[] paid = awaitMessage(3);
        assertEquals(0, paid[1]);
        assertEquals("W-7", json(paid).getString("order_id"));
    }

    @Test
    public void aOneStepWalletPayOpensTheOrdersPaymentUriAndReportsItsReturnThroughTheAppsActivity() throws Exception {
        initSdk("config.payment.method", "6");
        IZTLibBase.getInstance().payQuadaNia(payInfo("gems_100", ""));
        Intent started = null;
        // Method "6" starts the activity from the game's own activity rather than the application,
        // so the polling reads that activity's shadow.
        for (long end = System.currentTimeMillis() + 10_000; started == null && System.currentTimeMillis() < end; ) {
            pass(20);
            started = shadowOf(controller.get()).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        String orderId = order("gems_100").getString("order_id");
        assertEquals("https://sdk.pay.example/onestep?order_id=" + orderId + "&product=gems_100", started.getDataString());

        // the wallet returns to the app's activity, which hands the result to the SDK
        shadowOf(controller.get()).receiveResult(started, android.app.Activity.RESULT_OK, null);
        // RESULT_OK from the wallet ends as code 1, not 0, together with the order id.
        Object[] waiting = awaitMessage(3);
        assertEquals(1, waiting[1]);
        assertEquals(orderId, json(waiting).getString("order_id"));
    }
}

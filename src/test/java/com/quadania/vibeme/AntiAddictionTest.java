/*
 * Robolectric tests for the anti-addiction flow, each run with config.is_gp set to 0. After login
 * a real-name dialog appears and its submission certifies the account. A heartbeat reports play
 * time to the harness server, and a reject or a used-up daily limit opens a tips dialog holding a
 * web page. The helpers poll for the dialog, fill and submit it, read the tips page's URL, and
 * advance the main looper a minute so that one heartbeat is sent.
 */
package com.quadania.vibeme;

import android.app.Dialog;
import android.widget.EditText;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.sdk.antiaddiction.GAAntiAddictionApi;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Domestic players: real-name certification after login, the tips page and the play-time heartbeat. */
public class AntiAddictionTest extends SdkHarness {

    private Dialog awaitRealNameDialog() throws Exception {
        int id = id("evvenia_base_id_realname_et_name");
        // Polls the shown dialogs with pass(20) for up to ten seconds; only a dialog that is
        // showing and contains the name field counts.
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; ) {
            pass(20);
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && dialog.findViewById(id) != null) {
                    return dialog;
                }
            }
        }
        throw new AssertionError("no real-name dialog");
    }

    private int id(String name) {
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    /** Submits the real-name dialog and returns the certified login's message. */
    private Object[] certify(Dialog dialog, String idcard) throws Exception {
        ((EditText) dialog.findViewById(id("evvenia_base_id_realname_et_name"))).setText("张三");
        ((EditText) dialog.findViewById(id("evvenia_base_id_realname_et_id"))).setText(idcard);
        dialog.findViewById(id("evvenia_base_id_antiaddiction_btn_next")).performClick();
        return awaitMessage(1);
    }

    /** The page the shown tips dialog loaded. */
    private String tipsPageUrl() {
        // The API must hold a tips dialog. The URL comes from the WebView that is the first child
        // of the content container; if several shown dialogs match, the last one wins.
        assertNotNull(GAAntiAddictionApi.getInstance().mGAAntiAddictionH5Dialog);
        String url = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            android.view.ViewGroup content = dialog.findViewById(id("evvenia_base_id_lin_webview_content"));
            if (content != null && content.getChildCount() > 0) {
                url = shadowOf((android.webkit.WebView) content.getChildAt(0)).getLastLoadedUrl();
            }
        }
        return url;
    }

    /** A minute of play passes: the next heartbeat reaches the beacon host and its answer is read. */
    private void playAMinute() throws Exception {
        int before = server.heartbeats().size();
        // Advances the main looper by 61 seconds, just past one minute, so work scheduled a minute
        // ahead runs.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        // Then polls for up to ten seconds until the server's heartbeat count grows, and gives
        // pass(500) more for the response to be handled.
        for (long end = System.currentTimeMillis() + 10_000; server.heartbeats().size() == before
                && System.currentTimeMillis() < end; ) {
            pass(20);
        }
        pass(500);
    }

    @Test
    public void aLoginThatNeedsRealNameOpensTheDialogWhoseSubmitCertifiesTheAccount() throws Exception {
        initSdk("config.is_gp", "0");
        IZTLibBase.getInstance().login(0, null);
        String accid = json(awaitMessage(1)).getString("accid");
        Dialog dialog = awaitRealNameDialog();

        // Submitting the empty form must raise a toast asking for the real name instead of
        // certifying.
        dialog.findViewById(id("evvenia_base_id_antiaddiction_btn_next")).performClick();
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());

        Thread.sleep(900);
        Object[] certified = certify(dialog, "11010519491231002X");
        assertEquals(0, certified[1]);
        assertEquals(accid, json(certified).getString("accid"));
        // Every server account with this uid must be marked certified.
        for (JSONObject account : server.accounts()) {
            if (accid.equals(account.getString("uid"))) {
                assertTrue(account.getBoolean("certified"));
            }
        }

        // an adult plays on past a minor's daily limit
        server.setMinorMinutesPerDay(1);
        try {
            playAMinute();
            // With a one-minute limit and a minute played, no tips dialog may open for this
            // account.
            assertNull(GAAntiAddictionApi.getInstance().mGAAntiAddictionH5Dialog);
        } finally {
            // The limit is restored to 60 in finally, so later tests keep the normal allowance
            // even if an assertion fails.
            server.setMinorMinutesPerDay(60);
        }
    }

    @Test
    public void aMinorPastTheDailyLimitIsShownTheTimeUpPage() throws Exception {
        initSdk("config.is_gp", "0");
        IZTLibBase.getInstance().login(0, null);
        awaitMessage(1);
        Thread.sleep(900);
        // Certifies with the identity this test treats as a minor; a minute played against a
        // one-minute limit must then open the time-up page.
        certify(awaitRealNameDialog(), "110105201501010015");
        server.setMinorMinutesPerDay(1);
        try {
            playAMinute();
        } finally {
            server.setMinorMinutesPerDay(60);
        }
        String url = tipsPageUrl();
        assertTrue(url, url.startsWith("https://help.example/fcm/3.html?"));
    }

    @Test
    public void anotherRejectOpensTheTipsPage() throws Exception {
        initSdk("config.is_gp", "0");
        IZTLibBase.getInstance().login(0, null);
        awaitMessage(1);
        // The dialog is dismissed and GAAntiAddictionApi.isShowing is cleared directly before the
        // reject is fed in.
        awaitRealNameDialog().dismiss();
        GAAntiAddictionApi.isShowing = false;

        // The response is passed straight to payAntiAddictionResponse with realname.reject set to
        // 3, with no server round trip; the tips URL must begin with duration 0, the zh-CN
        // language, the game id and a uid.
        GAAntiAddictionApi.getInstance().payAntiAddictionResponse(new JSONObject()
                .put("realname", new JSONObject().put("reject", 3)));
        pass(300);
        String url = tipsPageUrl();
        assertTrue(url, url.startsWith("https://help.example/fcm/3.html?duration=0&lang=zh-CN&game_id=5318&uid="));
    }

    @Test
    public void theHeartbeatReportsPlayTimeEveryInterval() throws Exception {
        initSdk("config.is_gp", "0");
        IZTLibBase.getInstance().login(0, null);
        String accid = json(awaitMessage(1)).getString("accid");
        awaitRealNameDialog();
        int before = server.heartbeats().size();
        // One played minute must add exactly one heartbeat, and its openid must be the logged-in
        // accid.
        playAMinute();
        assertEquals(before + 1, server.heartbeats().size());
        assertEquals(accid, server.heartbeats().get(before).getString("openid"));
    }
}

/*
 * Robolectric tests that drive the SDK's account flows through the harness. They cover the login
 * screens, the account list, the user centre and policy web pages, file choosing in a page, mail
 * binding and a support check on offline login. awaitScreen turns an activity start recorded by
 * the shadow application into a real activity, and tap clicks views found by resource name,
 * because the screens come from the SDK. Each test initialises the SDK first and then waits on
 * messages, events or replies before asserting.
 */
package com.quadania.vibeme;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.facebook.react.bridge.ReadableMap;
import com.quadania.mobileappsdk.athena.AthenaWebEnter;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.webview.GAWebActivity;
import com.quadania.mobileappsdk.webview.ZTBaseWebActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login screens, the user centre, binding and the auth-code calls. */
public class AccountScreensTest extends SdkHarness {

    /** Opens the screen the SDK started, as the system would. */
    private Activity awaitScreen(String className) throws Exception {
        // Polls for up to ten seconds, calling pass(20) between checks, because the start can come
        // after the call that caused it returns.
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; ) {
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null) {
                // The first recorded start that has a component must be the expected class; any
                // other screen fails at once rather than being skipped.
                assertEquals(className, intent.getComponent().getClassName());
                // Robolectric only records started activities, so the test rebuilds the recorded
                // intent and uses setup to bring that activity to the resumed, visible state.
                return (Activity) Robolectric.buildActivity(Class.forName(className).asSubclass(Activity.class), intent)
                        .setup().get();
            }
            pass(20);
        }
        throw new AssertionError("no screen " + className);
    }

    private static void tap(Activity screen, String idName) {
        // An unknown name makes getIdentifier return 0, which matches no view, so the click then
        // fails with a NullPointerException.
        screen.findViewById(screen.getResources().getIdentifier(idName, "id", screen.getPackageName())).performClick();
    }

    @Test
    public void scanCodeLoginOpensNewLoginThenTheAccountList() throws Exception {
        Result init = new Result();
        // agreePrivacy runs between initialize and await, so the wait covers an init result that
        // arrives after the agreement.
        evvenia().initialize(init);
        agreePrivacy();
        init.await();

        evvenia().scanCodeLogin(new Result());
        // With no stored account, the scan-code login opens the new-login screen.
        Activity newLogin = awaitScreen("com.evvenia.abroadgup.ui.MainGiantActivity");
        tap(newLogin, "evvenia_gup_id_main_guest");
        // The guest button logs in; the accid from the login event is kept for comparison after
        // the later switch.
        String accid = awaitEvent("EVVENIA_LOGIN").getString("accid");
        // The login screen must close itself after the login succeeds.
        assertTrue(newLogin.isFinishing());

        // A second call, now with a stored guest account, must open the account list instead.
        evvenia().scanCodeLogin(new Result());
        Activity list = awaitScreen("com.evvenia.abroadgup.ui.AccountSwitchActivity");
        TextView first = list.findViewById(list.getResources().getIdentifier("evvenia_gup_id_switch_account", "id",
                list.getPackageName()));
        // The first row is the stored guest account, shown with a guest prefix.
        assertTrue(first.getText().toString().startsWith("guest"));
        first.performClick();
        // Picking that row logs in to the same account, so both login events carry the same accid.
        assertEquals(accid, awaitEvent("EVVENIA_LOGIN").getString("accid"));
    }

    @Test
    public void afterLogoutTheLoginShowsTheStoredAccounts() throws Exception {
        initSdk();
        IZTLibBase lib = IZTLibBase.getInstance();
        // login(0, null) is answered with message 1 and logoutQuadania with message 7; each is
        // awaited before the next step.
        lib.login(0, null);
        awaitMessage(1);
        lib.logoutQuadania();
        awaitMessage(7);
        // After the logout, loginQuadaNia with false as its last argument opens the account list.
        lib.loginQuadaNia("", "", false);
        awaitScreen("com.evvenia.abroadgup.ui.AccountSwitchActivity");

        // With config.is_gp set to 0 and true as the last argument, login instead shows a progress
        // screen naming the guest account, then sends message 1 whose second element is 0.
        IZTLibBase.getUserInfo().set("config.is_gp", "0");
        lib.loginQuadaNia("", "", true);
        Activity progress = awaitScreen("com.evvenia.gup.ui.ProgressActivity");
        assertTrue(((TextView) progress.findViewById(progress.getResources().getIdentifier("evvenia_gup_id_progress_text",
                "id", progress.getPackageName()))).getText().toString().contains("guest"));
        assertEquals(0, awaitMessage(1)[1]);
    }

    @Test
    public void theUserCentreOpensWithTheAccountsParameters() throws Exception {
        initSdk();
        IZTLibBase lib = IZTLibBase.getInstance();
        lib.login(0, null);
        awaitMessage(1);
        lib.enterCenterQuadaNia();
        // No screen start is awaited here; the page loads in the WebView of getBallFrame, given
        // pass(300) to get there.
        pass(300);
        WebView page = AthenaWebEnter.getInstance().getBallFrame().webView;
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://abd-passport-api.sdk.gamevendor.example/h5/abroad/user-center?"));
        // The query must carry the game id, is_gp=1 and a lang key; contains checks only that each
        // part is present, not its order, and lang may have any value.
        assertTrue(url, url.contains("game_id=5318") && url.contains("is_gp=1") && url.contains("lang="));
    }

    @Test
    public void policyPagesOpenInTheWebPageWhoseBridgeAnswersTheGame() throws Exception {
        initSdk();
        // callFunction with an empty map opens the privacy policy in GAWebActivity, whose loaded
        // URL carries the channel and game ids.
        IZTLibBase.getInstance().callFunction("openPrivacyPolicy", new HashMap<>());
        GAWebActivity page = (GAWebActivity) awaitScreen(GAWebActivity.class.getName());
        assertEquals("https://passport-api.sdk.gamevendor.example/h5/en/privacy?channel_id=1&game_id=5318",
                shadowOf(page.webView).getLastLoadedUrl());
        // Calling webviewConnect directly, as the page's script would, must send the same JSON
        // back to the game as a webviewConnect reply under msg.
        page.webviewConnect("{\"step\":2}");
        assertEquals("{\"step\":2}", awaitReply("webviewConnect").getString("msg"));
        // a download no app opens is dropped
        shadowOf(app).checkActivities(true);
        shadowOf(page.webView).getDownloadListener().onDownloadStart("ftp://files.example/a.zip", "", "", "application/zip", 1);
        // closePage must finish the web activity.
        page.closePage();
        assertTrue(page.isFinishing());

        // the fun login page gets the game's values whole
        Map<String, String> fun = new HashMap<>();
        fun.put("entity", "e");
        fun.put("gaplaySign", "s");
        fun.put("character", "Ann & Bo");
        // funLogin starts a web page whose URL, passed under ZTBaseWebActivity.WEB_URL, carries
        // each entry as a query parameter; the ampersand and space must survive encoding when read
        // back with getQueryParameter.
        IZTLibBase.getInstance().funLogin(fun);
        Intent funPage = shadowOf(app).getNextStartedActivity();
        assertEquals("Ann & Bo", Uri.parse(funPage.getStringExtra(ZTBaseWebActivity.WEB_URL)).getQueryParameter("character"));
    }

    @Test
    public void aPagesFileInputOffersTheAlbumAndACancelAnswersEmpty() throws Exception {
        initSdk();
        IZTLibBase.getInstance().callFunction("openPrivacyPolicy", new HashMap<>());
        GAWebActivity page = (GAWebActivity) awaitScreen(GAWebActivity.class.getName());
        List<Uri[]> answers = new ArrayList<>();
        // Calling onShowFileChooser directly with answers::add as the callback records each Uri
        // array the page would receive; null is passed for the chooser parameters.
        shadowOf(page.webView).getWebChromeClient().onShowFileChooser(page.webView, answers::add, null);
        // The right option of the bottom menu starts an ACTION_GET_CONTENT picker.
        click("evvenia_base_id_menu_right");
        Intent album = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // receiveResult returns the picked content Uri as the picker's result; the first answer
        // must be exactly that one Uri.
        shadowOf(page).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, answers.get(0));

        shadowOf(page.webView).getWebChromeClient().onShowFileChooser(page.webView, answers::add, null);
        // Cancel closes the menu without a choice, and the chooser callback must still be
        // answered, with an empty array.
        click("evvenia_base_id_menu_cancel");
        assertEquals(0, answers.get(1).length);

        // a photo the camera did not take is no file
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        shadowOf(page.webView).getWebChromeClient().onShowFileChooser(page.webView, answers::add, null);
        click("evvenia_base_id_menu_left");
        // RESULT_CANCELED with no data must give a third answer that is empty.
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals(0, answers.get(2).length);
    }

    @Test
    public void bindingAMailListingTheBindingsAndChangingTheMail() throws Exception {
        initSdk();
        IZTLibBase lib = IZTLibBase.getInstance();
        lib.login(0, null);
        // The accid from the login message is the account every later check compares against.
        String accid = json(awaitMessage(1)).getString("accid");
        // sendMailCode is awaited before server.captchaFor reads the code for that address, so the
        // bind uses the code that was just sent.
        lib.callFunction("sendMailCode", stringMap("type", "1", "account", "dee@mail.example"));
        awaitReply("sendMailCode");
        lib.callFunction("bindEmail", stringMap("type", "0", "account", "dee@mail.example",
                "password", server.captchaFor("dee@mail.example")));
        // Binding answers with message 33, whose second element is 0 and whose JSON names the
        // logged-in account.
        Object[] bound = awaitMessage(33);
        assertEquals(0, bound[1]);
        assertEquals(accid, json(bound).getString("accid"));

        lib.callFunction("bindList", new HashMap<>());
        // bindList reports the bound address under msg.mail.
        assertEquals("dee@mail.example", awaitReply("bindList").getJSONObject("msg").getString("mail"));

        // the old address proves the owner, the new one gets its own captcha
        lib.callFunction("sendChangeMailCode", new HashMap<>());
        awaitReply("sendChangeMailCode");
        lib.callFunction("getMailKey", stringMap("code", server.captchaFor("dee@mail.example")));
        // The key returned as change_mobile_key is required, together with a captcha for the new
        // address, by changeMailBind below.
        String key = awaitReply("getMailKey").getJSONObject("msg").getString("change_mobile_key");
        lib.callFunction("sendMailCode", stringMap("type", "1", "account", "eve@mail.example"));
        awaitReply("sendMailCode");
        lib.callFunction("changeMailBind", stringMap("key", key, "account", "eve@mail.example",
                "password", server.captchaFor("eve@mail.example")));
        JSONObject changed = awaitReply("changeMailBind");
        // Changing the mail keeps the account: the reply's accid matches the login.
        assertEquals(accid, changed.getString("accid"));

        lib.callFunction("getAuthCode", new HashMap<>());
        JSONObject code = awaitReply("getAuthCode").getJSONObject("msg");
        // getAuthCode replies with code "0" as a string, a non-empty authCode, and a clientInfo
        // object that holds device_udid.
        assertEquals("0", code.getString("code"));
        assertTrue(code.getString("authCode").length() > 0);
        assertTrue(code.getJSONObject("clientInfo").has("device_udid"));
    }

    @Test
    public void aSupportCheckOnOfflineLoginShowsTheDialogAndTellsTheGameNothing() throws Exception {
        initSdk();
        IZTLibBase lib = IZTLibBase.getInstance();
        lib.login(0, null);
        String accid = json(awaitMessage(1)).getString("accid");
        // The harness server is told to require a support check for this account before
        // offlineLogin runs.
        server.requireSupportCheck(accid);
        lib.offlineLogin();
        // pass(1500) gives the offline login time to reach the server and show its dialog.
        pass(1500);
        // The latest shown dialog is searched for the confirm message view, and its text is
        // compared exactly.
        TextView message = ShadowDialog.getLatestDialog().findViewById(app.getResources().getIdentifier(
                "evvenia_base_id_confirm_msg", "id", app.getPackageName()));
        assertEquals("账号需联系客服核实", message.getText().toString());
        // Scans every recorded message; none may have 32 as its first element.
        for (Object[] m : messages) {
            assertTrue((int) m[0] != 32);
        }
        assertEquals(View.VISIBLE, message.getVisibility());
    }
}

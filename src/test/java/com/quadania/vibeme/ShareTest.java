/*
 * Covers login, account binding and sharing through third-party platforms, checking the results
 * against the fake server's accounts and the game's messages. The platforms are loaded on a
 * separate thread after init, so every test first waits in initWithPlatforms until they are
 * registered. A test LoginManager answers Facebook calls, and answerNext(-1) makes its next answer
 * a failure or cancel. Login ends in message 1, binding in message 33 and sharing in message 82,
 * and the Athena test checks how many times the share result reaches the page.
 */
package com.quadania.vibeme;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.webkit.WebView;

import com.evvenia.gup.sharesdk.controller.MPlatformReflect;
import com.facebook.login.LoginManager;
import com.quadania.mobileappsdk.athena.AthenaWebEnter;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.sharesdk.GAShareParams;
import com.quadania.mobileappsdk.sharesdk.GAShareType;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Third-party login, binding and sharing through the platforms of mars_share_sdk.xml. */
public class ShareTest extends SdkHarness {

    /** Init, then the platforms, which the SDK builds from mars_share_sdk.xml on their own thread. */
    private void initWithPlatforms() throws Exception {
        initSdk();
        // Polls every 10 ms for up to 5 s. The MPlatformTT entry serves as the sign that the
        // platform list has been built, and the test fails with "no platforms" if it never
        // appears.
        for (long end = System.currentTimeMillis() + 5000; MPlatformReflect.getMPlatform("MPlatformTT") == null; ) {
            assertTrue("no platforms", System.currentTimeMillis() < end);
            pass(10);
        }
    }

    /**
     * Returns the account's "third" object, or null when it has none. It throws, failing the test,
     * when no account has that uid.
     */
    private JSONObject thirdOf(String accid) throws Exception {
        for (JSONObject account : server.accounts()) {
            if (accid.equals(account.getString("uid"))) {
                return account.optJSONObject("third");
            }
        }
        throw new AssertionError("no account " + accid);
    }

    private static GAShareParams link() {
        GAShareParams params = new GAShareParams();
        params.setTitle("Vibeme");
        params.setTargetUrl("https://vibeme.example/clip/1");
        return params;
    }

    @Test
    public void facebookLoginSignsInThroughTheThirdLoginEndpoint() throws Exception {
        initWithPlatforms();
        IZTLibBase.getInstance().login(6, null);
        Object[] login = awaitMessage(1);
        assertEquals(0, login[1]);
        // The server keys third-party bindings by login type, so a Facebook login stores key "6"
        // with a value that starts with "6:fb-".
        assertTrue(thirdOf(json(login).getString("accid")).getString("6").startsWith("6:fb-"));

        // the same Facebook user signs in to the same account
        IZTLibBase.getInstance().login(6, null);
        assertEquals(json(login).getString("accid"), json(awaitMessage(1)).getString("accid"));
    }

    @Test
    public void aCancelledLoginReachesTheGameAsLoginCancelOnly() throws Exception {
        initWithPlatforms();
        // The queued -1 turns the next Facebook login into a cancel, which reaches the game as
        // code -2.
        LoginManager.getInstance().answerNext(-1);
        IZTLibBase.getInstance().login(6, null);
        assertEquals(-2, awaitMessage(1)[1]);
        pass(300);
        // After a short wait, every message sent so far is scanned to make sure the cancel did not
        // also produce a message 81.
        for (Object[] message : messages) {
            assertFalse("unbind reply on a login cancel", (int) message[0] == 81);
        }
    }

    @Test
    public void bindThenUnbindAFacebookAccount() throws Exception {
        initWithPlatforms();
        IZTLibBase lib = IZTLibBase.getInstance();
        lib.login(0, null);
        String accid = json(awaitMessage(1)).getString("accid");

        lib.callFunction("bindGupType", stringMap("type", "6"));
        // Binding is done for the account already logged in as type 0, and it adds key "6" to that
        // account's third object.
        assertEquals(0, awaitMessage(33)[1]);
        assertTrue(thirdOf(accid).has("6"));

        lib.callFunction("unBindGupType", stringMap("type", "6"));
        assertFalse(awaitReply("unBindGupType").toString().contains("error"));
        assertFalse(thirdOf(accid).has("6"));
    }

    @Test
    public void shareAndShareWithUiSendTheResultAsWhat82() throws Exception {
        initWithPlatforms();
        Activity activity = IZTLibBase.getInstance().getActivity();
        // a record upload share without the record module is only logged
        IZTLibBase.getInstance().share(activity, 6, link(), GAShareType.GAShareTypeUploadShare);
        IZTLibBase.getInstance().share(activity, 6, link(), GAShareType.GAShareTypeWebPage);
        Object[] shared = awaitMessage(82);
        assertEquals(0, shared[1]);
        assertEquals(6, json(shared).getInt("type"));

        LoginManager.getInstance().answerNext(-1);
        IZTLibBase.getInstance().shareWithUI(activity, link(), GAShareType.GAShareTypeWebPage);
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        // The chooser lists three platforms, and its first entry is "FB".
        assertEquals(3, chooser.getListView().getAdapter().getCount());
        assertEquals("FB", chooser.getListView().getAdapter().getItem(0));
        // Picking the first entry shares through Facebook, and the -1 queued earlier makes it end
        // with code -1.
        chooser.getListView().performItemClick(null, 0, 0);
        assertEquals(-1, awaitMessage(82)[1]);
    }

    @Test
    public void theAthenaPageGetsTheShareResultOnce() throws Exception {
        initWithPlatforms();
        IZTLibBase.getInstance().openAthenaBrowser("https://athena.example/index.html", "0");
        pass(300);
        WebView page = AthenaWebEnter.getInstance().getBallFrame().webView;
        IZTLibBase.getInstance().share(IZTLibBase.getInstance().getActivity(), 6, link(), GAShareType.GAShareTypeWebPage);
        // the main thread's tasks one at a time, counting what the SDK runs in the page for what 82
        int pushed = 0;
        for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; ) {
            // Clearing the last evaluated script before each task means a match can only come from
            // a script run by that task, so one push is counted once and not again on later turns.
            page.evaluateJavascript("", null);
            shadowOf(Looper.getMainLooper()).runOneTask();
            if (shadowOf(page).getLastEvaluatedJavascript().contains("callbackSDKEvent(82,0,")) {
                pushed++;
            }
            Thread.sleep(1);
        }
        // The page must receive the share result exactly once, while the game still gets its own
        // message 82.
        assertEquals(1, pushed);
        assertEquals(6, json(awaitMessage(82)).getInt("type"));
    }

    @Test
    public void screenshotShareWritesThePng() throws Exception {
        initWithPlatforms();
        Activity activity = IZTLibBase.getInstance().getActivity();
        // The crop is given as x, y, width and height, and the result is the path of a PNG file
        // that is not empty.
        String path = IZTLibBase.getInstance().screenshotShare(activity, 0, 0, 100, 200);
        assertNotNull(path);
        assertTrue(path.endsWith(".png") && new File(path).length() > 0);
        // below the status bar the crop keeps the requested height
        String below = IZTLibBase.getInstance().screenshotShare(activity, 0, 100, 100, 200);
        assertEquals(200, android.graphics.BitmapFactory.decodeFile(below).getHeight());
    }

    @Test
    public void platformLogoutSignsOutOfThePlatform() throws Exception {
        initWithPlatforms();
        IZTLibBase.getInstance().login(6, null);
        awaitMessage(1);
        // A token exists only after the Facebook login, so the null afterwards shows that
        // platformLogout signed out of the platform.
        assertNotNull(LoginManager.getInstance().getCurrentToken());
        IZTLibBase.getInstance().callFunction("platformLogout", stringMap("type", "6"));
        assertNull(LoginManager.getInstance().getCurrentToken());
    }
}

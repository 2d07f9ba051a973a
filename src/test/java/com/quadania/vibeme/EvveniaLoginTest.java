/*
 * Tests the EvveniaGooglePay React module over SdkHarness. initialize resolves only after the
 * privacy terms are agreed, and calls fail without an initialised SDK or a live activity. Exiting
 * finishes the activity and ends the process. Guest login creates an account on the harness
 * server, and a later login reuses it. The overridden initialize asserts the success message, so
 * any test calling it starts from an initialised SDK.
 */
package com.quadania.vibeme;

import com.evvenia.gup.common.GiantConsts;
import com.facebook.react.bridge.ReadableMap;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** EvveniaGooglePay: SDK init behind the privacy terms, and login through the server. */
public class EvveniaLoginTest extends SdkHarness {

    @Override
    protected Object initialize() throws Exception {
        Object initialized = super.initialize();
        assertEquals("EVVENIA initialized successfully", initialized);
        return initialized;
    }

    @Test
    public void initializeResolvesOnceThePrivacyTermsAreAgreed() throws Exception {
        initialize();
        Result again = new Result();
        // A second initialize must resolve, not reject, with Already initialized.
        evvenia().initialize(again);
        assertEquals("Already initialized", again.await().value);
    }

    @Test
    public void callsNeedAnActivityAndAnInitialisedSdk() throws Exception {
        Result login = new Result();
        evvenia().guestLogin(login);
        assertEquals("NOT_INITIALIZED", login.await().code);
        // Destroying the launcher leaves the module with no activity to initialise against.
        controller.pause().stop().destroy();
        Result init = new Result();
        evvenia().initialize(init);
        assertEquals("NO_ACTIVITY", init.await().code);
    }

    /** Runs the action and returns the status the process was ended with, or -1. */
    private static int exitStatusOf(ThrowingRunnable action) throws Exception {
        // The status stays -1 unless checkExit ran. The one-element array lets the anonymous
        // manager write it.
        final int[] status = {-1};
        SecurityManager previous = System.getSecurityManager();
        // checkPermission allows everything, while checkExit records the status and throws. So
        // System.exit unwinds back into this method instead of ending the test JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission permission) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit " + code);
            }
        });
        try {
            action.run();
        } catch (SecurityException ended) {
            // the process ended
        } finally {
            // The previous manager is restored in finally, so a failing action cannot leave the
            // exit trap installed for later tests.
            System.setSecurityManager(previous);
        }
        return status[0];
    }

    private interface ThrowingRunnable {
        void run() throws Exception;
    }

    @Test
    public void exitAppFinishesTheActivityAndEndsTheProcess() throws Exception {
        assertEquals(0, exitStatusOf(() -> evvenia().exitApp()));
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void disagreeingToTheDomesticPrivacyTermsEndsTheProcess() throws Exception {
        IZTLibBase.newInstance(controller.get());
        IZTLibBase.getUserInfo().set("config.is_gp", "0");
        IZTLibBase.getInstance().initQuadaNia("5318", "Vibeme", false, listener);
        // Disagreeing must end the process with status 0, finish the activity and leave the SDK
        // uninitialised.
        assertEquals(0, exitStatusOf(() -> click("evvenia_base_id_privacy_disagree")));
        assertTrue(controller.get().isFinishing());
        assertFalse(IZTLibBase.isInit(null));
    }

    @Test
    public void aFailedInitRejectsAndABadLoginCallRejects() throws Exception {
        // a corrupted setting from an earlier version makes the channel's init fail
        ZTSharedPrefs.putPair(app, GiantConsts.UserInfo.GIANT_USER_VIEW_NAME_OLD, 5);
        // The rejection is awaited only after agreePrivacy, because the init outcome is reported
        // once the terms are agreed.
        Result init = new Result();
        evvenia().initialize(init);
        agreePrivacy();
        assertEquals("INIT_FAILED", init.await().code);

        // the consent is remembered: no dialog the second time
        ZTSharedPrefs.putPair(app, GiantConsts.UserInfo.GIANT_USER_VIEW_NAME_OLD, "");
        // The key was put back as a string first, so only the remembered consent decides this
        // initialize.
        Result again = new Result();
        evvenia().initialize(again);
        assertEquals("EVVENIA initialized successfully", again.await().value);
        Result login = new Result();
        evvenia().login(1, login);
        assertEquals("LOGIN_ERROR", login.await().code);
    }

    @Test
    public void guestLoginSendsTheServersAccountAndLastAccountLogsItInAgain() throws Exception {
        initialize();
        Result loggedIn = new Result();
        evvenia().isLoggedIn(loggedIn);
        assertEquals(false, loggedIn.await().value);

        evvenia().guestLogin(new Result());
        // The login event's accid, and the openid inside its entity JSON, must both be the uid of
        // the newest account the server holds.
        ReadableMap login = awaitEvent("EVVENIA_LOGIN");
        assertTrue(login.getBoolean("success"));
        List<JSONObject> accounts = server.accounts();
        String uid = accounts.get(accounts.size() - 1).getString("uid");
        assertEquals(uid, login.getString("accid"));
        assertEquals(uid, new JSONObject(login.getString("entity")).getString("openid"));
        assertFalse(login.getString("sign").isEmpty());
        Result after = new Result();
        evvenia().isLoggedIn(after);
        assertEquals(true, after.await().value);

        // Logging in again must reuse that uid without the server creating another account.
        evvenia().login(100, new Result());
        assertEquals(uid, awaitEvent("EVVENIA_LOGIN").getString("accid"));
        assertEquals(accounts.size(), server.accounts().size());
    }
}

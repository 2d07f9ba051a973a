/*
 * Drives the SDK's login paths: mail captcha and mail password, account and phone code, one-key
 * phone login, last-account login, auth-code login and offline login, then logout. Each result
 * arrives as a what 1 listener message, or 32 for offline login and 7 for logout. A result's accid
 * is checked against the uid the server stored for that account. Settings such as config.is_gp are
 * changed on the user info after or before initSdk to pick the login family.
 */
package com.quadania.vibeme;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.quadania.mobileappsdk.common.IZTLibBase;

import org.json.JSONObject;
import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The SDK's interface logins, auth-code logins and logout, answered by the server stand-in. */
public class SdkLoginTest extends SdkHarness {

    /**
     * Linear scan of the server's accounts that fails the test if none matches.
     */
    private JSONObject accountOf(String account) {
        for (JSONObject row : server.accounts()) {
            if (account.equals(row.optString("account"))) {
                return row;
            }
        }
        throw new AssertionError("no account " + account);
    }

    private String uidOf(String account) throws Exception {
        return accountOf(account).getString("uid");
    }

    @Test
    public void mailCaptchaAndMailPasswordLogins() throws Exception {
        initSdk();
        IZTLibBase lib = IZTLibBase.getInstance();
        lib.callFunction("sendMailCode", stringMap("account", "ann@mail.example"));
        awaitReply("sendMailCode");
        // The captcha login uses the code the server issued for this address by sendMailCode just
        // before.
        lib.login(1, stringMap("account", "ann@mail.example", "password", server.captchaFor("ann@mail.example"), "type", "captcha"));
        Object[] login = awaitMessage(1);
        assertEquals(0, login[1]);
        assertEquals(uidOf("ann@mail.example"), json(login).getString("accid"));
        // the request carried the device's advertising id
        assertEquals(AdvertisingIdClient.getAdvertisingIdInfo(app).getId(), accountOf("ann@mail.example").getString("ad_id"));

        server.addAccount("bob@mail.example", "secret");
        lib.login(1, stringMap("account", "bob@mail.example", "password", "wrong", "type", "password"));
        Object[] refused = awaitMessage(1);
        // A wrong password gives errcode -1 and an error text; the right password then logs the
        // same account in.
        assertEquals(-1, refused[1]);
        assertEquals("账号或密码错误", json(refused).getString("error"));
        lib.login(1, stringMap("account", "bob@mail.example", "password", "secret", "type", "password"));
        assertEquals(uidOf("bob@mail.example"), json(awaitMessage(1)).getString("accid"));
    }

    @Test
    public void domesticAccountAndPhoneLogins() throws Exception {
        initSdk();
        // Switching config.is_gp to "0" after init enables account and phone-code logins.
        IZTLibBase.getUserInfo().set("config.is_gp", "0");
        IZTLibBase lib = IZTLibBase.getInstance();
        server.addAccount("carol", "pw");
        lib.login(1, stringMap("account", "carol", "password", "pw"));
        assertEquals(uidOf("carol"), json(awaitMessage(1)).getString("accid"));

        lib.sendMobileCode("13800000000", new HashMap<>());
        assertEquals("60", awaitReply("sendMobileCode").getJSONObject("msg").getString("lockTime"));
        // Login type 2 uses the phone number and the code the server sent to it.
        lib.login(2, stringMap("account", "13800000000", "password", server.captchaFor("13800000000")));
        Object[] phone = awaitMessage(1);
        assertEquals(uidOf("13800000000"), json(phone).getString("accid"));
    }

    @Test
    public void aOneKeyLoginThenQuickPhoneLoginByItsKeptAuthCode() throws Exception {
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // A ready SIM with a line number lets the one-key login obtain the phone number.
        // config.is_gp is set to "0" before init.
        shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(phone).setLine1Number("13900001111");
        initSdk("config.is_gp", "0");
        IZTLibBase lib = IZTLibBase.getInstance();
        lib.callFunction("QuickPhoneLogin", new HashMap<>());
        Object[] login = awaitMessage(1);
        assertEquals(0, login[1]);
        assertEquals(uidOf("13900001111"), json(login).getString("accid"));

        // the next one logs in by the account's kept auth code, without the carrier
        shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        // With the SIM absent the carrier path cannot run, yet the same account id comes back.
        lib.callFunction("QuickPhoneLogin", new HashMap<>());
        Object[] again = awaitMessage(1);
        assertEquals(0, again[1]);
        assertEquals(json(login).getString("accid"), json(again).getString("accid"));
    }

    @Test
    public void lastAccountLoginNeedsAStoredAccount() throws Exception {
        initSdk();
        // Login type 100 with no stored account fails with errcode -1.
        IZTLibBase.getInstance().login(100, null);
        Object[] refused = awaitMessage(1);
        assertEquals(-1, refused[1]);
        assertEquals("登录出错", json(refused).getString("error"));
    }

    @Test
    public void authCodeLoginsAndLogout() throws Exception {
        initSdk();
        IZTLibBase lib = IZTLibBase.getInstance();
        lib.login(0, null);
        String accid = json(awaitMessage(1)).getString("accid");

        // authLogin and offlineLogin both return the account just logged in; offlineLogin's result
        // comes as a what 32 message.
        lib.callFunction("authLogin", new HashMap<>());
        assertEquals(accid, json(awaitMessage(1)).getString("accid"));
        lib.offlineLogin();
        Object[] offline = awaitMessage(32);
        assertEquals(0, offline[1]);
        assertEquals(accid, json(offline).getString("accid"));

        // After logout isLogined is false at once, and a what 7 message with errcode 0 follows.
        lib.logoutQuadania();
        assertFalse(lib.isLogined());
        assertEquals(0, awaitMessage(7)[1]);
    }
}

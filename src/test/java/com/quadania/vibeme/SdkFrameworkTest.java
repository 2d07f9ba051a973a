/*
 * Covers the SDK base: creating an instance from the config asset, delivering results to the
 * game's IZTListener, and routing callFunction. Each test builds its instance with
 * IZTLibBase.newInstance on the app under test. Messages sent through sendMessage reach the
 * listener as (what, errcode, json). A what 8 message marks the SDK initialised only when a
 * listener was given to initQuadaNia.
 */
package com.quadania.vibeme;

import android.os.Looper;

import com.evvenia.gup.ZTLibGiant;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTMessage;

import org.json.JSONObject;
import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The SDK base: config, result dispatch to the game, and callFunction routing. */
public class SdkFrameworkTest extends SdkHarness {

    @Test
    public void theConfigAssetMakesTheOverseasChannel() {
        // The bundled config makes the instance a ZTLibGiant with payment method "1", and prefixes
        // the hosts with "abd-".
        IZTLibBase.newInstance(controller.get());
        assertTrue(IZTLibBase.getInstance() instanceof ZTLibGiant);
        assertEquals("1", IZTLibBase.getUserInfo().get("config.payment.method"));
        assertTrue(ZTConsts.Config.CONFIG_V4_LOGIN_URL.startsWith("https://abd-"));
        // a new instance in the same process keeps the hosts
        IZTLibBase.delInstance();
        // Deleting and recreating the instance in the same process must not prefix the already
        // prefixed hosts again; the assert message shows the URL if it does.
        IZTLibBase.newInstance(controller.get());
        assertFalse(ZTConsts.Config.CONFIG_V4_LOGIN_URL, ZTConsts.Config.CONFIG_V4_LOGIN_URL.contains("abd-abd-"));
    }

    @Test
    public void resultsReachTheListenerOnTheMainThread() throws Exception {
        final Thread[] thread = new Thread[1];
        IZTLibBase.newInstance(controller.get());
        // The listener records the thread it runs on, so the test can check where results are
        // delivered.
        IZTLibBase.getInstance().initQuadaNia("5318", "Vibeme", false, (what, errcode, json) -> {
            thread[0] = Thread.currentThread();
            messages.add(new Object[]{what, errcode, json});
        });
        agreePrivacy();
        Object[] init = awaitMessage(8);
        assertEquals(0, init[1]);
        // The init result is delivered on the main looper's thread.
        assertSame(Looper.getMainLooper().getThread(), thread[0]);
        assertTrue(IZTLibBase.isInit(null));

        ZTMessage login = new ZTMessage();
        login.put("accid", "42");
        login.put("entity", new JSONObject().put("openid", "42"));
        login.put("gaplaySign", "g");
        // A login message sent by the SDK reaches the game with the account id plus device fields
        // that were not in the message.
        IZTLibBase.getInstance().sendMessage(1, login);
        JSONObject json = json(awaitMessage(1));
        assertEquals("42", json.getString("accid"));
        assertTrue(json.has("mobile_type") && json.has("imei") && json.has("ip") && json.has("mac"));
    }

    @Test
    public void withoutAListenerTheSdkNeverCountsAsInitialised() throws Exception {
        IZTLibBase.newInstance(controller.get());
        // Sending the init message without any listener set leaves isInit false.
        IZTLibBase.getInstance().sendMessage(8, new ZTMessage());
        pass(100);
        assertFalse(IZTLibBase.isInit(null));
    }

    @Test
    public void callFunctionRoutesToTheChannelOrTheBaseService() throws Exception {
        initSdk();
        Map<String, String> params = new HashMap<>();
        // Without a type the call goes to the channel, whose reply carries a lockTime of "60".
        // With type fromBase it goes to the base service; in both cases the server holds a captcha
        // for the address.
        params.put("account", "channel@mail.example");
        assertTrue(IZTLibBase.getInstance().callFunction("sendMailCode", params));
        JSONObject reply = awaitReply("sendMailCode");
        assertEquals(reply.toString(), "60", reply.getJSONObject("msg").getString("lockTime"));
        assertNotNull(server.captchaFor("channel@mail.example"));

        params.clear();
        params.put("type", "fromBase");
        params.put("mail", "base@mail.example");
        assertTrue(IZTLibBase.getInstance().callFunction("sendMailCode", params));
        awaitReply("sendMailCode");
        assertNotNull(server.captchaFor("base@mail.example"));

        assertTrue(IZTLibBase.getInstance().callFunction("isNotificationOpened", new HashMap<>()));
        awaitReply("isNotificationOpened");

        // An unknown function name returns false.
        assertFalse(IZTLibBase.getInstance().callFunction("noSuchFunction", new HashMap<>()));
    }
}

package com.quadania.vibeme;

import android.view.View;

import com.android.billingclient.api.PlayStore;
import com.evvenia.gup.payment.api.PayPlatformSdk;
import com.evvenia.gup.sharesdk.MShareSDK;
import com.evvenia.gup.sharesdk.controller.MPlatformReflect;
import com.evvenia.gup.sqlDb.DBManager;
import com.facebook.react.bridge.ReadableMap;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.IZTListener;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.datasdk.api.GADCSDKApi;
import com.quadania.mobileappsdk.sdk.antiaddiction.GAAntiAddictionApi;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import example.gamevendor.SdkServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

/** The app with its SDK as a new process has it, and the SDK server stand-in up. */
public abstract class SdkHarness extends AppHarness {
    protected static SdkServer server;
    /** What the SDK told the game: what, errcode, json. */
    protected final List<Object[]> messages = new CopyOnWriteArrayList<>();
    protected final IZTListener listener = (what, errcode, json) -> messages.add(new Object[]{what, errcode, json});

    @BeforeClass
    public static void startServer() throws Exception {
        server = SdkServer.start();
    }

    @Before
    public void freshSdk() throws Exception {
        // a new process starts with the configured hosts, before the overseas prefix
        for (Field field : ZTConsts.Config.class.getFields()) {
            if (field.getName().endsWith("_HOST")) {
                field.set(null, ((String) field.get(null)).replaceFirst("^(abd-)+", ""));
            }
        }
        ZTConsts.Config.CONFIG_V4_LOGIN_URL = ZTConsts.Config.HTTPS + ZTConsts.Config.CONFIG_V4_LOGIN_HOST;
        ZTConsts.Config.CONFIG_V4_CREATE_ORDER_URL = ZTConsts.Config.HTTPS + ZTConsts.Config.CONFIG_V4_CREATE_ORDER_HOST;
        ZTConsts.Config.CONFIG_SDK_APIS_URL = ZTConsts.Config.HTTPS + ZTConsts.Config.CONFIG_SDK_APIS_HOST;
        IZTLibBase.delInstance();
        Field db = DBManager.class.getDeclaredField("sInstance");
        db.setAccessible(true);
        db.set(null, null);
        PlayStore.reset();
        // the share platforms' looper thread ends with each test's process
        MPlatformReflect.stopPlatformHandlThread();
        Field platforms = MPlatformReflect.class.getDeclaredField("mPlatformHandlThread");
        platforms.setAccessible(true);
        platforms.set(null, null);
        Field shareContext = MShareSDK.class.getDeclaredField("context");
        shareContext.setAccessible(true);
        shareContext.set(MShareSDK.getInstance(), null);
        // the file provider keeps the roots of the first test's app folders
        Field fileRoots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        fileRoots.setAccessible(true);
        ((Map<?, ?>) fileRoots.get(null)).clear();
        Field carrier = com.carrier.numberauth.NumberAuthClient.class.getDeclaredField("sInstance");
        carrier.setAccessible(true);
        carrier.set(null, null);
        Field dataSdk = GADCSDKApi.class.getDeclaredField("sInstance");
        dataSdk.setAccessible(true);
        dataSdk.set(null, null);
        Field antiAddiction = GAAntiAddictionApi.class.getDeclaredField("instance");
        antiAddiction.setAccessible(true);
        antiAddiction.set(null, null);
        Field strategy = PayPlatformSdk.class.getDeclaredField("mCurrentPayStategy");
        strategy.setAccessible(true);
        strategy.set(PayPlatformSdk.getInstance(), null);
    }

    /** Initialises the SDK as a game does, agreeing to the privacy terms; returns the init message. */
    protected Object[] initSdk() throws Exception {
        return initSdk(null, null);
    }

    /** The same with one configuration value changed, as another build of the app would have it. */
    protected Object[] initSdk(String configKey, String value) throws Exception {
        IZTLibBase.newInstance(controller.get());
        if (configKey != null) {
            IZTLibBase.getUserInfo().set(configKey, value);
        }
        IZTLibBase.getInstance().initQuadaNia("5318", "Vibeme", false, listener);
        agreePrivacy();
        return awaitMessage(8);
    }

    protected EvveniaModule evvenia() {
        return module("EvveniaGooglePay");
    }

    /** EvveniaGooglePay.initialize with the privacy terms agreed; its promise's value. */
    protected Object initialize() throws Exception {
        Result init = new Result();
        evvenia().initialize(init);
        agreePrivacy();
        return init.await().value;
    }

    protected void agreePrivacy() throws Exception {
        click("evvenia_base_id_privacy_agree");
    }

    /** Taps a view of the newest shown dialog. */
    protected void click(String idName) throws Exception {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
                View view = dialog.isShowing() ? dialog.findViewById(id) : null;
                if (view != null) {
                    view.performClick();
                    ShadowLooper.idleMainLooper();
                    return;
                }
            }
            Thread.sleep(5);
        }
        fail("no view " + idName);
    }

    /** Waits for the next message with this what (network replies arrive on the main thread). */
    protected Object[] awaitMessage(int what) throws Exception {
        return awaitMessage(what, null);
    }

    /** Waits for the next callFunction reply (what 81) of this type. */
    protected JSONObject awaitReply(String type) throws Exception {
        return json(awaitMessage(81, type));
    }

    /** Waits for the next message with this what and json type. */
    protected Object[] awaitMessage(int what, String type) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            for (Object[] message : messages) {
                if ((int) message[0] == what && (type == null || type.equals(((JSONObject) message[2]).optString("type")))) {
                    messages.remove(message);
                    return message;
                }
            }
            Thread.sleep(5);
        }
        fail("no message " + what + " " + type);
        return null;
    }

    protected static Map<String, String> stringMap(String... keysAndValues) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** Waits for the next device event of this name that the app's modules emit. */
    protected ReadableMap awaitEvent(String name) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            for (Map.Entry<String, Object> event : events) {
                if (event.getKey().equals(name)) {
                    events.remove(event);
                    return (ReadableMap) event.getValue();
                }
            }
            pass(20);
        }
        throw new AssertionError("no event " + name);
    }

    protected static JSONObject json(Object[] message) {
        assertNotNull(message[2]);
        return (JSONObject) message[2];
    }

    /** Lets background work and the main looper run for a while. */
    protected static void pass(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
    }
}

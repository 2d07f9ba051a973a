/*
 * Base class for Robolectric tests that start the real application and its launcher activity, then
 * talk to its React Native modules. Before each test, startApp fixes the reported memory, sets up
 * MainActivity, takes the current React context and records every device event that context emits.
 * Subclasses then find app, controller, react and events ready to use. Result stands in for a
 * JavaScript promise, and a test can wait on it while the main looper keeps running.
 */
package com.quadania.vibeme;

import android.app.ActivityManager;
import android.content.Context;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the app as its launcher does and reaches its modules through the registered package. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    protected MainApplication app;
    protected ActivityController<MainActivity> controller;
    protected ReactContext react;
    /**
     * The list is thread-safe because events may be added off the test thread while assertions
     * iterate it. Entries keep their arrival order.
     */
    protected final List<Map.Entry<String, Object>> events = new CopyOnWriteArrayList<>();

    @Before
    public void startApp() {
        app = (MainApplication) RuntimeEnvironment.getApplication();
        // Memory is set before the activity starts, so startup code sees 6 GiB total and 3 GiB
        // available instead of zero.
        setMemory(6L << 30, 3L << 30);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The context is read only after setup, when the context the next line subscribes to is
        // expected to exist.
        react = app.getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
        // Map.entry rejects null values, so an event without data is recorded with the string
        // "null".
        react.addDeviceEventListener((name, data) -> events.add(Map.entry(name, data == null ? "null" : data)));
    }

    /** A device reports its memory; Robolectric reports zero unless told. */
    protected void setMemory(long total, long available) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = total;
        info.availMem = available;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
    }

    @SuppressWarnings("unchecked")
    protected <T> T module(String name) {
        return (T) react.getNativeModule(name);
    }

    protected static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    protected static JavaOnlyMap map(Object... keysAndValues) {
        Map<String, Object> values = new java.util.HashMap<>();
        // Arguments alternate key and value. An odd count throws ArrayIndexOutOfBoundsException, a
        // non-String key throws ClassCastException, and a repeated key keeps its last value.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            values.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return JavaOnlyMap.from(values);
    }

    /** A JavaScript promise: settled once, awaited while the main looper runs. */
    protected static class Result implements Promise {
        /**
         * The field is volatile so await sees a settlement made on another thread. Resolve and
         * each reject set it last, after storing what they carry.
         */
        volatile boolean settled;
        Object value;
        String code;
        String message;

        @Override
        public void resolve(Object value) {
            this.value = value;
            settled = true;
        }

        @Override
        public void reject(String code, String message) {
            this.code = code;
            this.message = message;
            settled = true;
        }

        @Override
        public void reject(String code, Throwable throwable) {
            reject(code, throwable.getMessage());
        }

        @Override
        public void reject(String code, String message, Throwable throwable) {
            reject(code, message);
        }

        Result await() throws InterruptedException {
            // The loop polls for up to 10 s. Each round it runs queued main-looper work for 10 ms,
            // then sleeps 5 ms, and the test fails if nothing has settled by the end.
            long end = System.currentTimeMillis() + 10_000;
            while (!settled && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
                Thread.sleep(5);
            }
            assertTrue("promise settled", settled);
            return this;
        }
    }
}

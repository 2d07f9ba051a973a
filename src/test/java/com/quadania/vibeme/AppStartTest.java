/*
 * Checks how the app is wired at startup. The launcher must be React's current activity, every
 * expected native module must be registered, React Native networking must get the configured
 * OkHttp client, and memory signals must become JavaScript events. The memory tests first rebuild
 * MemoryCleanupManager's singleton for this test's application. They then drive it either through
 * the video-session poll or through the application's trim and low-memory callbacks, and read the
 * resulting event names and payloads from the harness's events list.
 */
package com.quadania.vibeme;

import android.content.ComponentCallbacks2;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.modules.network.OkHttpClientProvider;
import com.facebook.react.modules.network.ReactCookieJarContainer;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class AppStartTest extends AppHarness {

    @Test
    public void theLauncherIsTheCurrentActivityAndThePackageIsRegistered() {
        assertSame(controller.get(), react.getCurrentActivity());
        for (String name : Arrays.asList("ToastModule", "VideoDownloadModule", "AdjustEvents", "AppsFlyer",
                "FacebookEvents", "FirebaseAnalytics", "FirebaseCrashlytics", "TikTokMeasurement")) {
            assertNotNull(name, react.getNativeModule(name));
        }
    }

    @Test
    public void reactNativeNetworkingUsesOkHttpConfig() {
        // A client made through the provider must speak only HTTP/1.1, time out after 30 s on
        // connect, read and write, and keep cookies in React's jar.
        OkHttpClient client = OkHttpClientProvider.createClient();
        assertEquals(Collections.singletonList(Protocol.HTTP_1_1), client.protocols());
        assertEquals(30_000, client.connectTimeoutMillis());
        assertEquals(30_000, client.readTimeoutMillis());
        assertEquals(30_000, client.writeTimeoutMillis());
        assertTrue(client.cookieJar() instanceof ReactCookieJarContainer);
    }

    /** Each test's application is a new process; the manager's singleton outlives it here. */
    private void registerAFreshManager() throws Exception {
        // The field is looked up by name, so renaming it breaks every memory test. Clearing it
        // lets register build a manager bound to this test's application.
        Field instance = MemoryCleanupManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        MemoryCleanupManager.Companion.register(app);
    }

    @Test
    public void theVideoSessionsPollTurnsLowMemoryIntoEventsOncePerCooldown() throws Exception {
        registerAFreshManager();
        // a device that has been on for a while
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        // 400 MiB free out of 4000 MiB is 10 %, which is the systemAvailPercent the pressure event
        // must report.
        setMemory(4000L << 20, 400L << 20);
        MemoryCleanupManager.Companion.setVideoSessionActive(true);
        // The pause-resume cycle, with a video session marked active, is the trigger this test
        // relies on. The loop then waits up to 5 s for three events to arrive.
        controller.pause().resume();
        for (long end = System.currentTimeMillis() + 5000; events.size() < 3 && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        assertEquals(Arrays.asList("MEMORY_PRESSURE_EVENT", "VIDEO_CLEANUP_REQUEST", "LOW_MEMORY_EVENT"), names());
        ReadableMap pressure = (ReadableMap) events.get(0).getValue();
        assertEquals("system_low_memory_poll", pressure.getString("trigger"));
        assertEquals(10, pressure.getInt("systemAvailPercent"));

        // the next poll, 5 s later, is inside the 15 s cooldown
        events.clear();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        Thread.sleep(500);
        assertTrue(events.isEmpty());
        // The flag is switched back off so later tests do not start with a video session marked
        // active.
        MemoryCleanupManager.Companion.setVideoSessionActive(false);
    }

    @Test
    public void memoryCallbacksBecomeJavaScriptEvents() throws Exception {
        registerAFreshManager();

        // TRIM_MEMORY_RUNNING_LOW has the value 10, hence the trigger onTrimMemory_10. It maps to
        // level 2 and yields all four events in order, synchronously, since nothing is awaited.
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        assertEquals(Arrays.asList("MEMORY_PRESSURE_EVENT", "VIDEO_CLEANUP_REQUEST", "CLEAR_IMAGE_CACHE_EVENT",
                "LOW_MEMORY_EVENT"), names());
        ReadableMap pressure = (ReadableMap) events.get(0).getValue();
        assertEquals(2, pressure.getInt("level"));
        assertEquals("onTrimMemory_10", pressure.getString("trigger"));

        events.clear();
        // A background trim maps to level 1, which is read here from the cleanup request, and it
        // sends no LOW_MEMORY_EVENT.
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_BACKGROUND);
        assertEquals(Arrays.asList("MEMORY_PRESSURE_EVENT", "VIDEO_CLEANUP_REQUEST", "CLEAR_IMAGE_CACHE_EVENT"),
                names());
        assertEquals(1, ((ReadableMap) events.get(1).getValue()).getInt("level"));

        events.clear();
        // onLowMemory is the strongest signal: level 3, emergency mode on, and LOW_MEMORY_EVENT as
        // the fourth event.
        app.onLowMemory();
        pressure = (ReadableMap) events.get(0).getValue();
        assertEquals(3, pressure.getInt("level"));
        assertTrue(pressure.getBoolean("inEmergencyMode"));
        assertEquals("LOW_MEMORY_EVENT", events.get(3).getKey());
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (Map.Entry<String, Object> event : events) {
            names.add(event.getKey());
        }
        return names;
    }
}

/*
 * Calls each analytics and attribution React module the way JavaScript would. Each test then
 * checks the promise the module settles and the last lines its service logged under its tag.
 * Arguments come from the harness's map helper, promises are Result objects awaited on the main
 * looper, and log lines are read back through ShadowLog. So each assertion pins the exact text a
 * module hands its service.
 */
package com.quadania.vibeme;

import com.facebook.react.bridge.ReadableMap;
import com.quadania.vibeme.adjust.AdjustEventsModule;
import com.quadania.vibeme.appsflyer.AppsFlyerModule;
import com.quadania.vibeme.facebook.FacebookEventsModule;
import com.quadania.vibeme.firebase.FirebaseAnalyticsModule;
import com.quadania.vibeme.firebase.FirebaseCrashlyticsModule;
import com.quadania.vibeme.tiktok.TikTokMeasurementModule;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The analytics and attribution modules hand what JavaScript gives them to their services. */
public class EventModulesTest extends AppHarness {

    /**
     * Returns the newest message under the tag, and throws when nothing was logged.
     */
    private static String last(String tag) {
        List<String> logs = logs(tag);
        return logs.get(logs.size() - 1);
    }

    @Test
    public void adjustAddsRevenueOnlyWithACurrency() throws Exception {
        AdjustEventsModule adjust = module("AdjustEvents");
        Result result = new Result();
        adjust.trackEvent("tok1", map("revenue", 1.5, "currency", "eur"), result);
        assertEquals(true, result.await().value);
        // The currency is upper-cased on the way in, so eur is sent as EUR.
        assertEquals("trackEvent token=tok1 revenue=1.5 currency=EUR", last("Adjust"));

        // Without a currency the revenue is left out entirely rather than sent alone.
        adjust.trackEvent("tok2", map("revenue", 1.5), new Result());
        assertEquals("trackEvent token=tok2", last("Adjust"));
    }

    @Test
    public void appsFlyerKeepsPlainValuesAndAnswersTheInstallUid() throws Exception {
        AppsFlyerModule appsFlyer = module("AppsFlyer");
        Result logged = new Result();
        // Only plain values survive: the integer 2 arrives as 2.0, while the null, the nested map
        // and the list are dropped.
        appsFlyer.logEvent("af_purchase", map("price", 2, "vip", true, "sku", "g1", "none", null,
                "nested", Collections.singletonMap("a", 1), "list", Arrays.asList(1)), logged);
        assertEquals(true, logged.await().value);
        String line = last("AppsFlyer");
        assertTrue(line, line.startsWith("logEvent af_purchase {"));
        assertTrue(line.contains("price=2.0") && line.contains("vip=true") && line.contains("sku=g1"));
        assertFalse(line.contains("none") || line.contains("nested") || line.contains("list"));

        Result uid = new Result();
        appsFlyer.getAppsFlyerUID(uid);
        // Both requests are made before either is awaited, and they must answer the same non-null
        // identifier.
        Result again = new Result();
        appsFlyer.getAppsFlyerUID(again);
        assertNotNull(uid.await().value);
        assertEquals(uid.value, again.await().value);
    }

    @Test
    public void facebookRejectsAPurchaseInAnUnknownCurrency() throws Exception {
        FacebookEventsModule facebook = module("FacebookEvents");
        Result bad = new Result();
        // A currency that is not a currency code rejects with FACEBOOK_LOG_PURCHASE_FAILED. A
        // blank one rejects with the message Invalid currency.
        facebook.logPurchase(4.99, "dollars", null, bad);
        assertEquals("FACEBOOK_LOG_PURCHASE_FAILED", bad.await().code);
        Result blank = new Result();
        facebook.logPurchase(4.99, "  ", null, blank);
        assertEquals("Invalid currency", blank.await().message);

        Result good = new Result();
        // Surrounding spaces are trimmed, so " USD " is accepted and logged as USD.
        facebook.logPurchase(4.99, " USD ", map("sku", "g1"), good);
        assertEquals(true, good.await().value);
        assertTrue(last("AppEventsLogger").startsWith("logPurchase 4.99 USD"));

        Result info = new Result();
        facebook.getAdvertisingInfo(info);
        ReadableMap ad = (ReadableMap) info.await().value;
        assertEquals(1, ad.getInt("advertiser_tracking_enabled"));
        assertFalse(ad.getString("madid").isEmpty());
    }

    @Test
    public void firebaseAnalyticsConvertsValuesAndRejectsAnEmptyInstanceId() throws Exception {
        FirebaseAnalyticsModule analytics = module("FirebaseAnalytics");
        Result logged = new Result();
        // Numbers are converted to doubles, so level 3 is logged as 3.0, and booleans stay
        // booleans.
        analytics.logEvent("level_up", map("ok", true, "level", 3), logged);
        assertEquals(true, logged.await().value);
        String line = last("FirebaseAnalytics");
        assertTrue(line, line.contains("ok=true") && line.contains("level=3.0"));

        Result id = new Result();
        analytics.getAppInstanceId(id);
        assertEquals(32, ((String) id.await().value).length());

        // With collection off, the instance id comes back empty and the call rejects. Collection
        // is switched back on before the test ends.
        analytics.setAnalyticsCollectionEnabled(false, new Result());
        Result empty = new Result();
        analytics.getAppInstanceId(empty);
        assertEquals("FIREBASE_APP_INSTANCE_ID_EMPTY", empty.await().code);
        analytics.setAnalyticsCollectionEnabled(true, new Result());
    }

    @Test
    public void crashlyticsTruncatesWhatItRecords() throws Exception {
        FirebaseCrashlyticsModule crashlytics = module("FirebaseCrashlytics");
        // The string is 5000 'x' characters. That is longer than the 1024-character limit on
        // custom keys and exception messages, and longer than the 4096-character limit on log
        // lines.
        String longText = new String(new char[5000]).replace('\0', 'x');
        Result recorded = new Result();
        crashlytics.recordError("Shop", 7, map("message", longText, "screen", longText, "count", 2), recorded);
        assertEquals(true, recorded.await().value);
        List<String> logs = logs("FirebaseCrashlytics");
        // The exception is a java.lang.Exception whose message joins the first argument and the
        // truncated message entry. The 7 and the count entry appear in neither checked line.
        assertEquals("setCustomKey screen=" + longText.substring(0, 1024) + "...[truncated]", logs.get(logs.size() - 2));
        assertEquals("recordException java.lang.Exception: Shop: " + longText.substring(0, 1024) + "...[truncated]\n",
                logs.get(logs.size() - 1));

        Result logged = new Result();
        crashlytics.log(longText, logged);
        logged.await();
        assertEquals("log " + longText.substring(0, 4096) + "...[truncated]", last("FirebaseCrashlytics"));
    }

    @Test
    public void tikTokTracksInstallAndLaunch() throws Exception {
        TikTokMeasurementModule tikTok = module("TikTokMeasurement");
        Result install = new Result();
        tikTok.trackInstall(install);
        assertEquals(true, install.await().value);
        // Install and launch are sent as the event names InstallApp and LaunchAPP.
        assertEquals("trackEvent InstallApp", last("TikTokBusinessSdk"));
        tikTok.trackLaunch(new Result());
        assertEquals("trackEvent LaunchAPP", last("TikTokBusinessSdk"));
    }
}

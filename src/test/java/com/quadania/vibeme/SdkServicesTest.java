/*
 * Checks the non-pay services a game reaches through IZTLibBase after initSdk, using Robolectric
 * shadows to see their effects. Some calls answer through awaitReply under a function name, and
 * others through numbered messages, where message 81 carries feedback and gift results. Device
 * state such as permissions, location, alarms and notifications is set up or triggered through
 * shadows so that no real time passes. The last test shows that destroyQuadaNia clears the init
 * state that the other tests depend on.
 */
package com.quadania.vibeme;

import android.Manifest;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.sdk.report.GAReportActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The SDK's device and voice services the game calls through callFunction, and its destroy. */
public class SdkServicesTest extends SdkHarness {

    @Test
    public void notchAndNotificationStateAreReplied() throws Exception {
        initSdk();
        IZTLibBase.getInstance().callFunction("getNotchInfo", stringMap());
        JSONObject notch = awaitReply("notch").getJSONObject("msg");
        // With no cutout on the Robolectric device, the reported height is 0.
        assertEquals(0, notch.getInt("notchHeight"));

        IZTLibBase.getInstance().callFunction("isNotificationOpened", stringMap());
        assertTrue(awaitReply("isNotificationOpened").getJSONObject("msg").getBoolean("IsOpen"));
        IZTLibBase.getInstance().callFunction("jumpNotificationsPage", stringMap());
        // Only the settings intent is checked; it is recorded on the application, not shown.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void localNotificationsAreShownAndCancelled() throws Exception {
        initSdk();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        IZTLibBase.getInstance().bindLocalNotification(stringMap("MsgId", "7", "title", "Energy full", "content", "Come back", "delay", "60"));
        // Fires the alarm's PendingIntent directly instead of waiting out the 60 s delay, then
        // gives the receiver time to post the notification.
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        pass(50);
        assertEquals("Energy full", shadowOf(notifications.getActiveNotifications()[0].getNotification()).getContentTitle());

        // MsgId 8 is scheduled and then cancelled by that id, and the reply returns it as an
        // integer noticeId.
        IZTLibBase.getInstance().bindLocalNotification(stringMap("MsgId", "8", "title", "Daily gift", "delay", "60"));
        IZTLibBase.getInstance().callFunction("cancelNotification", stringMap("MsgId", "8"));
        assertEquals(8, awaitReply("cancelNotification").getJSONObject("msg").getInt("noticeId"));
        // A null here shows that no alarm remains scheduled after the cancel.
        assertEquals(null, shadowOf(alarms).getNextScheduledAlarm());
    }

    @Test
    public void theFloatBallFollowsTheActivityLifecycle() throws Exception {
        initSdk();
        IZTLibBase lib = IZTLibBase.getInstance();
        // The float ball is only added after a login, so the test logs in as type 0 and waits for
        // message 1 first.
        lib.login(0, null);
        awaitMessage(1);
        lib.toolBarQuadaNia();
        View ball = controller.get().findViewById(ResourceUtil.getId(app, "evvenia_gup_id_float_ball"));
        assertEquals(View.VISIBLE, ball.getVisibility());
        // Pausing hides the ball with GONE and resuming shows it again, so it tracks the
        // activity's lifecycle calls.
        lib.onPauseQuadaNia();
        assertEquals(View.GONE, ball.getVisibility());
        lib.onResumeQuadaNia();
        assertEquals(View.VISIBLE, ball.getVisibility());
    }

    @Test
    public void theLastKnownLocationIsReplied() throws Exception {
        initSdk();
        // The permission is granted before the location call, since the reply is read from the
        // last known GPS location that simulateLocation sets.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.23);
        here.setLongitude(121.47);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        IZTLibBase.getInstance().callFunction("getGALocation", stringMap());
        JSONObject location = awaitReply("getGALocation").getJSONObject("msg");
        assertEquals(31.23, location.getDouble("latitude"), 1e-9);
        assertEquals(121.47, location.getDouble("longitude"), 1e-9);
    }

    @Test
    public void setLocalLanguageSwitchesTheSdkStrings() throws Exception {
        initSdk();
        IZTLibBase.getInstance().setLocalLanguage("en-US");
        assertEquals("Loading…", ResourceUtil.getStringForResName(app, "evvenia_base_webview_data_loading"));
        // An unknown tag leaves the English string in place, and only zh-CN switches it.
        IZTLibBase.getInstance().setLocalLanguage("xx-YY");
        assertEquals("Loading…", ResourceUtil.getStringForResName(app, "evvenia_base_webview_data_loading"));
        IZTLibBase.getInstance().setLocalLanguage("zh-CN");
        assertEquals("加载中…", ResourceUtil.getStringForResName(app, "evvenia_base_webview_data_loading"));
    }

    @Test
    public void voiceCallsReachTheVoiceService() throws Exception {
        initSdk();
        IZTLibBase.getInstance().callFunction("GiantVoice_enterRoom", stringMap("roomId", "guild-7"));
        pass(100);
        // The voice service's effect is seen only in its log, whose last GiantVoice line must name
        // the room.
        assertTrue(logs("GiantVoice").get(logs("GiantVoice").size() - 1).contains("guild-7"));
    }

    @Test
    public void feedbackIsPostedWithAndWithoutTheReportScreen() throws Exception {
        initSdk();
        java.io.File screenshot = new java.io.File(app.getCacheDir(), "shop.png");
        // These bytes are written as the screenshot file and later compared with the server's
        // Base64-decoded copy, so the upload must keep them byte for byte.
        byte[] image = {(byte) 0x89, 'P', 'N', 'G', 0, (byte) 0xff, '\r', '\n'};
        java.nio.file.Files.write(screenshot.toPath(), image);
        IZTLibBase.feedBack(stringMap("feedcontent", "the shop froze", "feedtype", "1", "feedScreenshot", screenshot.getPath()));
        // feedBack opens the report screen instead of posting, and the post happens only when its
        // submit button is clicked.
        Intent started = shadowOf(app).getNextStartedActivity();
        GAReportActivity screen = Robolectric.buildActivity(GAReportActivity.class, started).setup().get();
        screen.findViewById(ResourceUtil.getId(screen, "evvenia_base_id_report_submit")).performClick();
        assertEquals(0, awaitMessage(81)[1]);
        assertEquals("the shop froze", server.feedbacks().get(0).getString("feedcontent"));
        // the server holds the screenshot itself
        assertArrayEquals(image, java.util.Base64.getDecoder().decode(server.feedbacks().get(0).getString("feedscreenshot")));

        // feedBackNoUI posts at once and answers with the same message 81.
        IZTLibBase.feedBackNoUI(stringMap("feedcontent", "no sound", "feedtype", "2"));
        assertEquals(0, awaitMessage(81)[1]);
        assertEquals("no sound", server.feedbacks().get(1).getString("feedcontent"));

        // Without feedcontent the post is refused with code -1.
        IZTLibBase.feedBackNoUI(stringMap("feedtype", "1"));
        assertEquals(-1, awaitMessage(81)[1]);
    }

    @Test
    public void noticesAreListedAndAGiftCodeIsRedeemedOnce() throws Exception {
        // The notice and the gift code are stored under the same key before init, so the SDK's
        // calls find them.
        server.addNotice("5318", "Maintenance", "Servers restart at 4:00");
        server.addGiftCode("5318", "SPRING-7", "100 gems");
        initSdk();
        IZTLibBase lib = IZTLibBase.getInstance();
        lib.callFunction("getNoticeInfo", stringMap("lang", "en"));
        JSONObject notice = awaitReply("getNoticeInfo").getJSONObject("msg").getJSONArray("notices").getJSONObject(0);
        assertEquals("Maintenance", notice.getString("title"));

        lib.callFunction("getGiftCodeInfo", stringMap("code", "SPRING-7"));
        Object[] gift = awaitMessage(81, "getGiftInfo");
        assertEquals(0, gift[1]);
        assertEquals("100 gems", json(gift).getJSONObject("msg").getString("gift"));
        // A code that has been redeemed once, and a code the server does not know, both answer -1.
        lib.callFunction("getGiftCodeInfo", stringMap("code", "SPRING-7"));
        assertEquals(-1, awaitMessage(81, "getGiftInfo")[1]);
        lib.callFunction("getGiftCodeInfo", stringMap("code", "NO-SUCH"));
        assertEquals(-1, awaitMessage(81, "getGiftInfo")[1]);
    }

    @Test
    public void destroyEndsTheInit() throws Exception {
        initSdk();
        // isInit is called with null here and still reports the state.
        assertTrue(IZTLibBase.isInit(null));
        IZTLibBase.getInstance().destroyQuadaNia();
        assertFalse(IZTLibBase.isInit(null));
    }
}

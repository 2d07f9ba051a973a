package com.quadania.vibeme;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The SDK's device and voice services the game calls through callFunction, and its destroy. */
public class SdkServicesTest extends SdkHarness {

    @Test
    public void notchAndNotificationStateAreReplied() throws Exception {
        initSdk();
        IZTLibBase.getInstance().callFunction("getNotchInfo", stringMap());
        JSONObject notch = awaitReply("notch").getJSONObject("msg");
        assertEquals(0, notch.getInt("notchHeight"));

        IZTLibBase.getInstance().callFunction("isNotificationOpened", stringMap());
        assertTrue(awaitReply("isNotificationOpened").getJSONObject("msg").getBoolean("IsOpen"));
    }

    @Test
    public void setLocalLanguageSwitchesTheSdkStrings() throws Exception {
        initSdk();
        IZTLibBase.getInstance().setLocalLanguage("en-US");
        assertEquals("Loading…", ResourceUtil.getStringForResName(app, "evvenia_base_webview_data_loading"));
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
        assertTrue(logs("GiantVoice").get(logs("GiantVoice").size() - 1).contains("guild-7"));
    }

    @Test
    public void feedBackNoUiPostsTheReport() throws Exception {
        initSdk();
        IZTLibBase.feedBackNoUI(stringMap("content", "the shop froze", "type", "1"));
        Object[] reply = awaitMessage(81);
        assertEquals(0, reply[1]);
        assertEquals("the shop froze", server.feedbacks().get(0).getString("content"));

        IZTLibBase.feedBackNoUI(stringMap("type", "1"));
        assertEquals(-1, awaitMessage(81)[1]);
    }

    @Test
    public void destroyEndsTheInit() throws Exception {
        initSdk();
        assertTrue(IZTLibBase.isInit(null));
        IZTLibBase.getInstance().destroyQuadaNia();
        assertFalse(IZTLibBase.isInit(null));
    }
}

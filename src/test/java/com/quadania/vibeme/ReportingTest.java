/*
 * Checks how game events and the SDK's own reports reach the data server. Events go in either
 * through the EvveniaGooglePay module or directly through IZTLibBase. Results are read back by
 * filtering all server events by event_type. Those events include reports left over from earlier
 * tests, so each test counts relative to a baseline taken before it acts and waits a fixed time
 * for late reports. The last test covers the synchronous and asynchronous paths for system info,
 * role data and user values.
 */
package com.quadania.vibeme;

import com.quadania.mobileappsdk.common.IZTLibBase;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Game events and the SDK's own reports reach the data server; role data and system info. */
public class ReportingTest extends SdkHarness {

    /**
     * Scans every event the server has received so far on each call, so the result grows as
     * reports arrive.
     */
    private List<JSONObject> eventsOf(String type) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject event : server.events()) {
            if (type.equals(event.optString("event_type"))) {
                found.add(event);
            }
        }
        return found;
    }

    /**
     * Polls for up to ten seconds and returns whatever it has found even if there are fewer than
     * count, so a caller's get(0) fails when nothing arrived.
     */
    private List<JSONObject> awaitEvents(String type, int count) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (eventsOf(type).size() < count && System.currentTimeMillis() < end) {
            pass(50);
        }
        return eventsOf(type);
    }

    /**
     * event_data is a JSON string inside the event, so it is parsed for every pt.8001 event to
     * compare its position field.
     */
    private int calls8001(String position) throws Exception {
        int count = 0;
        for (JSONObject event : eventsOf("pt.8001")) {
            if (position.equals(new JSONObject(event.getString("event_data")).getString("position"))) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void aGameEventReachesTheDataServerWithItsData() throws Exception {
        EvveniaModule evvenia = module("EvveniaGooglePay");
        Result early = new Result();
        // Before initialize the call rejects with NOT_INITIALIZED.
        evvenia.onGAEvent("5318", "level_up", "{\"lv\":3}", 0, true, early);
        assertEquals("NOT_INITIALIZED", early.await().code);
        Result init = new Result();
        evvenia.initialize(init);
        agreePrivacy();
        init.await();

        // Baseline count, since earlier tests may already have produced position 17 reports.
        int before = calls8001("17");
        Result sent = new Result();
        evvenia.onGAEvent("5318", "level_up", "{\"lv\":3}", 0, true, sent);
        assertEquals(true, sent.await().value);
        JSONObject event = awaitEvents("level_up", 1).get(0);
        assertEquals(3, new JSONObject(event.getString("event_data")).getInt("lv"));
        assertEquals("android", event.getJSONObject("base_data").getString("os"));
        awaitEvents("pt.8001", 1);
        // Extra wait so that any late pt.8001 reports are counted; the module call must add
        // exactly one position 17 report.
        pass(1200);
        assertEquals(before + 1, calls8001("17"));

        Result noType = new Result();
        // An empty eventType is rejected by message.
        evvenia.onGAEvent("5318", "", "{}", 0, false, noType);
        assertEquals("eventType is required", noType.await().message);
        Result array = new Result();
        // "[1]" parses as JSON but is an array, not an object, so it gets INVALID_JSON.
        evvenia.onGAEvent("5318", "x", "[1]", 0, false, array);
        assertEquals("INVALID_JSON", array.await().code);
    }

    @Test
    public void sdkPointEventsAreNotCountedAsCallsAndClosingDataStopsSending() throws Exception {
        initSdk();
        IZTLibBase lib = IZTLibBase.getInstance();
        // A pt.* event sent through IZTLibBase is itself delivered to the server. The count after
        // a second one must equal the count after the first, so these events add no position 17
        // report.
        lib.onGAEvent("5318", "pt.inner", "{}", 1, false);
        awaitEvents("pt.inner", 1);
        pass(1200);
        int calls = calls8001("17");
        lib.onGAEvent("5318", "pt.inner", "{}", 1, false);
        awaitEvents("pt.inner", 2);
        pass(1200);
        assertEquals(calls, calls8001("17"));

        // After closeGadcData, an event sent later does not appear on the server within 1500 ms.
        assertTrue(lib.callFunction("closeGadcData", new HashMap<>()));
        lib.onGAEvent("5318", "after_close", "{}", 1, false);
        pass(1500);
        assertTrue(eventsOf("after_close").isEmpty());
    }

    /** The login traces of one player; other tests' traces may still be on their way. */
    private int tracesOf(String openid) throws Exception {
        int count = 0;
        for (JSONObject event : eventsOf("pt.1011")) {
            // The openid is read from the event's own event_data JSON, so only this player's login
            // traces are counted.
            count += openid.equals(new JSONObject(event.getString("event_data")).getString("openid")) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void theEventSwitchOffStopsTheLoginTrace() throws Exception {
        // Switch value "1" is set before initQuadaNia, and with it a login produces no pt.1011
        // trace.
        initSdk("config.data.event.switch", "1");
        IZTLibBase.getInstance().login(0, null);
        String openid = json(awaitMessage(1)).getString("accid");
        pass(1500);
        assertEquals(0, tracesOf(openid));

        // Clearing the switch on the running instance lets the next login be traced, polled for up
        // to ten seconds.
        IZTLibBase.getUserInfo().set("config.data.event.switch", null);
        IZTLibBase.getInstance().login(0, null);
        String traced = json(awaitMessage(1)).getString("accid");
        for (long end = System.currentTimeMillis() + 10_000; tracesOf(traced) == 0 && System.currentTimeMillis() < end; ) {
            pass(50);
        }
        assertEquals(1, tracesOf(traced));
    }

    @Test
    public void systemInfoRolesAndUserValues() throws Exception {
        initSdk();
        IZTLibBase lib = IZTLibBase.getInstance();
        Map<String, String> keys = new HashMap<>();
        // The requested keys are one comma-separated string; the reply arrives as a what 81
        // getSystemInfo message.
        keys.put("keys", "os,b_model,mem_total");
        lib.callFunction("getSystemInfo", keys);
        JSONObject info = awaitReply("getSystemInfo").getJSONObject("msg");
        assertEquals("android", info.getString("os"));
        assertEquals(android.os.Build.MODEL, info.getString("b_model"));
        assertEquals("6144", info.getString("mem_total"));

        // A level-up stores the level and zone id in user info. Creating a role then overwrites
        // charid and charlevel with the new role's values.
        lib.roleLevelUpQuadaNia("r1", "Ann", "z1", "Zone One", 30);
        assertEquals("30", IZTLibBase.getUserInfo().get("charlevel"));
        assertEquals("z1", IZTLibBase.getUserInfo().get("zoneId"));
        lib.createRoleQuadaNia("r2", "Bo", "1", "z2", "Zone Two");
        assertEquals("r2", IZTLibBase.getUserInfo().get("charid"));
        assertEquals("1", IZTLibBase.getUserInfo().get("charlevel"));

        Map<String, String> values = new HashMap<>();
        values.put("type", "fromBase");
        values.put("openid", "777");
        // The openid set through fromBase is read back under the key accid.
        lib.callFunction("setValueByKey", values);
        Map<String, String> key = new HashMap<>();
        key.put("type", "fromBase");
        key.put("key", "accid");
        assertEquals("777", lib.CallFuncWithSync("getValueByKey", key));
        // getDeviceInfo answers synchronously with a JSON string whose mobile_type is the device
        // model.
        assertEquals(android.os.Build.MODEL, new JSONObject(lib.CallFuncWithSync("getDeviceInfo", key)).getString("mobile_type"));
    }
}

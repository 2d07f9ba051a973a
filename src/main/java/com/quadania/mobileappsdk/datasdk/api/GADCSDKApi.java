/*
 * Collects analytics events into an in-memory JSON array and sends them as one POST batch on a
 * single background thread. event appends a record, then queues an immediate flush for the network
 * policy or, for other policies, a flush about a second later, with flushScheduled stopping
 * further local events from scheduling extra delayed flushes until a flush runs. flush swaps out
 * the queue under the object lock, sends outside it, and on failure puts the batch back ahead of
 * anything queued meanwhile. A failed batch waits in memory until a later event triggers another
 * flush.
 */
package com.quadania.mobileappsdk.datasdk.api;

import android.content.Context;
import android.util.Log;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.datasdk.data.GADCWrappedData;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.quadania.mobileappsdk.datasdk.internal.GADCNetWork;
import com.quadania.mobileappsdk.datasdk.internal.GADCPreferences;
import com.quadania.mobileappsdk.datasdk.internal.https.GADCSSLContext;
import com.quadania.mobileappsdk.datasdk.internal.https.GADCSafeHostVerifier;
import com.quadania.mobileappsdk.datasdk.other.IGADCBase;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * 数据上报：事件先进入待发队列，按写入策略立即或稍后成批发给数据服务器，发送失败的留待下次；
 * 关闭数据上报（dataUpload_Close）后不再收集
 */
public class GADCSDKApi {
    private static final String TAG = "GiantSdkDC";
    private static final String HOST = "stats.vendor-host.example";
    private static final String URL_EVENT = "https://" + HOST + "/collect";
    /**
     * Delay before a local-policy flush, so events arriving within about a second share one
     * request.
     */
    private static final long LOCAL_DELAY_MS = 1000;
    private static GADCSDKApi sInstance;

    private final Context context;
    /**
     * One thread, so flushes, sends and ad id lookups never overlap and each finishes before the
     * next starts.
     */
    private final ScheduledExecutorService sender = Executors.newSingleThreadScheduledExecutor();
    private JSONArray pending = new JSONArray();
    /**
     * True while a delayed flush is waiting; cleared at the start of every flush, immediate ones
     * included.
     */
    private boolean flushScheduled;

    private GADCSDKApi(Context context) {
        // Keeps the application context, so the singleton does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Creates the instance on the first call; later calls ignore their context argument.
     */
    public static synchronized GADCSDKApi instance(Context context) {
        if (sInstance == null) {
            sInstance = new GADCSDKApi(context);
        }
        return sInstance;
    }

    /** 设备的广告 id：在发送线程上取一次，存入数据 SDK 与用户信息（config.ad_id），供上报与登录请求读取 */
    public void loadAdId() {
        sender.execute(() -> {
            try {
                // Runs on the sender thread because this lookup blocks and cannot be made on the
                // main thread; any failure is logged and leaves both stored ids untouched.
                String adId = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
                GADCPreferences.setAdId(context, adId);
                if (IZTLibBase.getUserInfo() != null) {
                    IZTLibBase.getUserInfo().set("config.ad_id", adId);
                }
            } catch (Exception e) {
                Log.e(TAG, "no advertising id: " + e);
            }
        });
    }

    public void event(String eventType, String eventData, int policy, boolean isCollectBaseData) {
        // Checked on every call, so setting dataUpload_Close to "1" drops later events while
        // records already queued are still sent.
        if (IZTLibBase.getUserInfo() != null && "1".equals(IZTLibBase.getUserInfo().get("dataUpload_Close"))) {
            Log.d(TAG, "data upload closed, event dropped: " + eventType);
            return;
        }
        try {
            JSONObject record = new JSONObject();
            record.put("event_type", eventType);
            record.put("event_data", eventData);
            record.put("policy", policy);
            record.put("game_id", IZTLibBase.getUserInfo() == null ? "" : IZTLibBase.getUserInfo().get("game_id"));
            record.put("time", System.currentTimeMillis());
            // Copies the config map at event time, on the caller's thread.
            record.put("config", new JSONObject(IGADCBase.mInstanceConfigInfo.getAll()));
            if (isCollectBaseData) {
                record.put("base_data", new JSONObject(GADCWrappedData.instance(context).buildAllData()));
            }
            synchronized (this) {
                pending.put(record);
                // Any other policy value, unknown ones included, takes the delayed path.
                if (policy == GADCWritePolicy.GADC_WriteDataPolicyNetwork) {
                    sender.execute(this::flush);
                } else if (!flushScheduled) {
                    flushScheduled = true;
                    sender.schedule(this::flush, LOCAL_DELAY_MS, TimeUnit.MILLISECONDS);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "event failed: " + eventType, e);
        }
    }

    private void flush() {
        JSONArray batch;
        synchronized (this) {
            // Cleared first, so an event arriving during this send can schedule its own delayed
            // flush.
            flushScheduled = false;
            if (pending.length() == 0) {
                return;
            }
            // Takes the whole queue and leaves a fresh array, so events can still be added while
            // this batch is being sent.
            batch = pending;
            pending = new JSONArray();
        }
        // When offline the request is skipped and the batch goes straight back into the queue.
        if (GADCNetWork.isConnected(context) && send(batch)) {
            return;
        }
        synchronized (this) {
            // Failed batch first, then events added during the send: if [a,b] fails while c
            // arrives, pending becomes [a,b,c]. No retry is scheduled here.
            for (int i = 0; i < pending.length(); i++) {
                batch.put(pending.opt(i));
            }
            pending = batch;
        }
    }

    private boolean send(JSONArray batch) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(URL_EVENT).openConnection();
            if (conn instanceof HttpsURLConnection) {
                SSLSocketFactory factory = GADCSSLContext.createSSLSocketFactory();
                // Without a socket factory the send counts as failed and the batch is kept; the
                // host check that follows accepts only HOST.
                if (factory == null) {
                    return false;
                }
                ((HttpsURLConnection) conn).setSSLSocketFactory(factory);
                ((HttpsURLConnection) conn).setHostnameVerifier(new GADCSafeHostVerifier(new String[]{HOST}));
            }
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(batch.toString().getBytes(StandardCharsets.UTF_8));
            }
            int code = conn.getResponseCode();
            Log.d(TAG, "sent " + batch.length() + " events: " + code);
            // Only 200 counts as delivered; any other status, 204 or 500 alike, keeps the batch
            // for another attempt.
            return code == 200;
        } catch (Exception e) {
            Log.e(TAG, "send failed: " + e);
            return false;
        } finally {
            if (conn != null) {
                // Runs on every path, including the early return when no socket factory is
                // available.
                conn.disconnect();
            }
        }
    }
}

/*
 * Sends a map of values to a collection host as the query string of an HTTPS GET on the CPU pool
 * and reads back a JSON reply whose code field decides success. uploadSingleContent checks
 * connectivity and schedules the work. doUploadSingleContent builds the query, configures the
 * connection and returns true only for HTTP 200 with code 0. parseUploadBean turns the reply body
 * into an UploadBean.
 */
package com.quadania.mobileappsdk.athena.popup;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.quadania.mobileappsdk.datasdk.internal.GADCNetWork;
import com.quadania.mobileappsdk.datasdk.internal.https.GADCSSLContext;
import com.quadania.mobileappsdk.datasdk.internal.https.GADCSafeHostVerifier;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.utils.ThreadUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class Uploader {

    private static final String HOST_CONTENT = "https://log.vendor-host.example/collect";


    private static final String TAG = "Uploader";
    private static final int TIME_OUT = 60 * 1000;
    private static final String CHARSET = "UTF-8";
    private static final String FORM_CONTENT_TYPE = "application/x-www-form-urlencoded";

    public static void uploadSingleContent(final Context context, final Map<String, String> content) {
        // When offline, the method logs and returns without sending the content.
        if (!GADCNetWork.isConnected(context)) {
            GiantSDKLog.getInstance().i("current network is unconnected, write content into file.");
            return;
        }
        // Runs the upload as a ThreadUtils task on the CPU pool. doUploadSingleContent catches its
        // own exceptions, so failures end there.
        ThreadUtils.executeByCpu(new ThreadUtils.SimpleTask<Void>() {
            @Override
            public Void doInBackground() throws Throwable {
                doUploadSingleContent(context, content);
                return null;
            }

            @Override
            public void onSuccess(Void result) {
                cancel();
                GiantSDKLog.getInstance().d("uploadSingleContent ThreadUtils");
            }
        });
    }


    /**
     * Holds the reply's code and its error text.
     */
    private static class UploadBean implements Serializable {
        public int code;
        public String msg;

        public UploadBean(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        @Override
        public String toString() {
            return "UploadSuccessBean{" +
                    "code=" + code +
                    ", msg='" + msg + '\'' +
                    '}';
        }
    }

    private static boolean doUploadSingleContent(Context context, Map<String, String> content) {
        StringBuilder builder = new StringBuilder();
        boolean isFirst = true;
        for (Map.Entry<String, String> entry : content.entrySet()) {
            if (isFirst) {
                isFirst = false;
            } else {
                builder.append("&");
            }
            String key = entry.getKey();
            builder.append(key).append("=");
            // Values are URL-encoded, keys appended raw, in map iteration order, and a null value
            // becomes "null".
            if (key.equals("extra_data") || key.equals("content")) {
                try {
                    builder.append(URLEncoder.encode(String.valueOf(entry.getValue()), CHARSET));
                } catch (UnsupportedEncodingException e) {
                    builder.append(entry.getValue());
                }
            } else {
                // Other values use Uri.encode, which writes a space as %20, while extra_data and
                // content go through URLEncoder, which writes +. For example, k=a b becomes
                // k=a%20b, and content=a b becomes content=a+b.
                builder.append(Uri.encode(String.valueOf(entry.getValue())));
            }
        }

        HttpURLConnection conn;
        try {
            URL url = new URL(HOST_CONTENT + "?" + builder.toString());
            conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());

            // HTTPS connections use the SDK socket factory and a host verifier limited to the two
            // listed hosts. Without a factory, the method returns false before connecting.
            if (conn instanceof HttpsURLConnection) {
                SSLSocketFactory sslSocketFactory = GADCSSLContext.createSSLSocketFactory();
                if (sslSocketFactory == null) {
                    GiantSDKLog.getInstance().e("sslSocketFactory is null...");
                    return false;
                }

                ((HttpsURLConnection) conn).setSSLSocketFactory(sslSocketFactory);
                ((HttpsURLConnection) conn).setHostnameVerifier(new GADCSafeHostVerifier(new String[]{"stats.vendor-host.example","log.vendor-host.example"}));
            }
            Log.d(TAG, "doUploadSingleContent: " + url.getPath());

            conn.setReadTimeout(TIME_OUT);
            conn.setConnectTimeout(TIME_OUT);
            conn.setDoInput(true);
            conn.setDoOutput(false);
            conn.setUseCaches(false);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Charset", CHARSET);
            conn.setRequestProperty("Connection", "keep-alive");
            conn.setRequestProperty("Accept", "*/*");
            conn.setRequestProperty("Content-Type", "text/plain");
            conn.connect();

            int statusCode = conn.getResponseCode();
            // Any status other than 200 falls through to false.
            if (statusCode == 200) {
                InputStream isInput = conn.getInputStream();
                UploadBean uploadSuccessBean = parseUploadBean(isInput);

                // optInt gives 0 when the code field is absent, so a JSON body without it counts
                // as success.
                if (uploadSuccessBean.code == 0) {
                    GiantSDKLog.getInstance().i(TAG, "content upload success" + uploadSuccessBean.toString());
                    return true;
                } else {
                    GiantSDKLog.getInstance().e("content upload success " + uploadSuccessBean.msg);
                }
            }
        } catch (MalformedURLException e) {
            GiantSDKLog.getInstance().e("upload content error." + e.getMessage());
        } catch (Exception e) {
            GiantSDKLog.getInstance().e("upload content error." + e.getMessage());
        }
        return false;
    }

    private static UploadBean parseUploadBean(InputStream inputStream) throws IOException {
        // Reading happens outside the try, so an IOException reaches the caller's catch and yields
        // false. Only malformed JSON becomes code -1 with "failed".
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, CHARSET));
        StringBuilder res = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            res.append(line).append("\n");
        }

        try {
            JSONObject jsonObject = new JSONObject(res.toString());
            return new UploadBean(jsonObject.optInt("code"), jsonObject.optString("error"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return new UploadBean(-1, "failed");
    }
}

/*
 * Builds and hands out one OkHttpClient shared by every request, plus factory methods for the
 * request builders that use it. The client is created lazily on first getHttpClient call, unless
 * initZtHttpClient injected one first. initZtHttpClient also stores the Application, which the
 * lazy build needs to read a stored preference and to set up the DNS resolver. cancelByTag walks
 * that same client's dispatcher, so it needs the client to exist already.
 */
package com.quadania.mobileappsdk.http.httpservice;

import android.app.Application;
import android.util.Log;

import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.http.httpservice.https.ZTHttps;
import com.quadania.mobileappsdk.http.httpservice.https.ZTSafeHostVerifier;
import com.quadania.mobileappsdk.http.httpservice.https.ZTTrustManager;
import com.quadania.mobileappsdk.http.httpservice.interceptor.ZTEventListener;
import com.quadania.mobileappsdk.http.httpservice.request.ZTDownloadBuilder;
import com.quadania.mobileappsdk.http.httpservice.request.ZTGetBuilder;
import com.quadania.mobileappsdk.http.httpservice.request.ZTOkHttpDns;
import com.quadania.mobileappsdk.http.httpservice.request.ZTPostBodyBuilder;
import com.quadania.mobileappsdk.http.httpservice.request.ZTPostBuilder;
import com.quadania.mobileappsdk.http.httpservice.request.ZTPostFileBuilder;
import com.quadania.mobileappsdk.http.httpservice.request.ZTPostFormBuilder;
import okhttp3.Call;
import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 网络请求新入口
 *
 */
public class ZTHttpService {
    public static boolean isDebug = false;
    public static boolean closeAliDns = false;

    /**
     * Volatile so a client published inside the synchronized block is seen fully built by threads
     * that read it without the lock.
     */
    private static volatile OkHttpClient mZtOkHttpClient = null;
    private static Application mApplication = null;


    public static Application getApplication() {
        return mApplication;
    }

    /**
     * forceUpdate only appears in the log line; an existing client is always returned unchanged.
     */
    private static OkHttpClient init(boolean forceUpdate) {
        if (mZtOkHttpClient != null) {
            return mZtOkHttpClient;
        }


        synchronized (ZTHttpService.class) {
            // Second check under the lock: two threads can both pass the first check, and only the
            // first to enter may build the client.
            if (mZtOkHttpClient != null) {
                return mZtOkHttpClient;
            }
            Log.i("ZTHttpService", "getHttpClient-init:" + forceUpdate);
            OkHttpClient.Builder builder = new OkHttpClient.Builder();

            try {
                // Wrapped so a failure to install the event listener does not stop the client from
                // being built.
                builder.eventListenerFactory(ZTEventListener.FACTORY);
            } catch (Throwable e) {
                e.printStackTrace();
            }

            builder.hostnameVerifier(new ZTSafeHostVerifier());
            // At most 3 idle connections are kept, each evicted after 2 idle minutes.
            builder.connectionPool(new ConnectionPool(3, 2, TimeUnit.MINUTES));

            /**
             * 默认打开
             */
            try {
                // The custom DNS is used unless the stored flag "close_httpdns" is true; if no
                // Application is set, this throws, the catch logs it, and OkHttp's default
                // resolver stays in place.
                if (!ZTSharedPrefs.getBoolean(mApplication.getApplicationContext(),"close_httpdns")) {
                    builder.dns(ZTOkHttpDns.getInstance(getApplication()));
                }
            } catch (Throwable e) {
                Log.i("giant", "getHttpClient-init:" + "java.lang.ClassNotFoundException: com.quadania.mobileappsdk.http.httpservice.request.ZTOkHttpDns");
            }

            ZTTrustManager trustManager = ZTHttps.getZtTrustManager(false);
            // Certificate checks use this trust manager, and host names are checked by the
            // verifier set above.
            builder.sslSocketFactory(ZTHttps.createSSLSocketFactory(trustManager), trustManager);
            builder.build();

            //打印日志模式 仅debug状态有效
            if (isDebug) {
                // isDebug is read only while building, so changing it after the client exists has
                // no effect; BODY level logs full request and response bodies.
                final HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
                loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
                builder.addInterceptor(loggingInterceptor);
            }

            mZtOkHttpClient = builder.build();

            return mZtOkHttpClient;
        }
    }

    /**
     * 主动初始化
     */
    public static void initZtHttpClient(OkHttpClient pkZtOkHttpClient, Application application) {
        // An injected client is kept only if none exists yet, while the Application is replaced on
        // every call.
        if (mZtOkHttpClient == null)
            mZtOkHttpClient = pkZtOkHttpClient;
        mApplication = application;
    }

    /**
     * 获取 OkHttpClient 网络请求核心 client
     *
     * @param domain 域名
     * @return OkHttpClient 请求客户端
     */
    public static OkHttpClient getHttpClient(String domain) {
        // The domain argument does not affect the result: all domains share the single client.
        try {
            if (mZtOkHttpClient == null)
                return init(false);
            return mZtOkHttpClient;
        } catch (Throwable th) {
            // If anything above throws, fall back to the locked lazy build.
            return init(false);
        }
    }



    /**
     * Each call returns a new builder, so builders are not shared between requests.
     */
    public static ZTGetBuilder get() {
        return new ZTGetBuilder();
    }

    public static ZTPostBuilder post() {
        return new ZTPostBuilder();
    }

    public static ZTPostBodyBuilder postBody() {
        return new ZTPostBodyBuilder();
    }

    public static ZTPostFileBuilder postFile() {
        return new ZTPostFileBuilder();
    }

    public static ZTPostFormBuilder postForm() {
        return new ZTPostFormBuilder();
    }

    public static ZTDownloadBuilder download() {
        return new ZTDownloadBuilder();
    }

    public static void cancelByTag(Object tag) {
        // Queued and running calls are copied into a new list first, so cancelling cannot disturb
        // the lists being iterated; tag must be non-null and is compared with equals.
        List<Call> calls = new ArrayList<>(mZtOkHttpClient.dispatcher().queuedCalls());
        calls.addAll(mZtOkHttpClient.dispatcher().runningCalls());
        for (Call call : calls) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}

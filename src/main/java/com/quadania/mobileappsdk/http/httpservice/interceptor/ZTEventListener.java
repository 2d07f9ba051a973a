/*
 * Builds a text timeline of OkHttp calls by appending, for each network event, the seconds since
 * the call's listener was created, the event name, the URL path and event details. FACTORY creates
 * one listener per call and fixes its start time. Each callback forwards to the base class and
 * then to recordEventLog. The buffer is static, so each new listener replaces it; getCallLog
 * returns the newest buffer, which also receives events from calls still in flight.
 */
package com.quadania.mobileappsdk.http.httpservice.interceptor;

import android.util.Log;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.HttpUrl;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;
import java.util.Locale;

/**
 * 采集请求时间的监听器
 */
public class ZTEventListener extends EventListener {

    private static final String TAG = "ZTEventListener";
    /**
     * System.nanoTime taken when FACTORY created this listener; elapsed times are measured from
     * here, not from callStart.
     */
    private long callStartNanos;
    /**
     * Shared by all instances; StringBuffer synchronizes each single append.
     */
    private static StringBuffer callLog;

    public ZTEventListener(HttpUrl url, long callStartNanos) {
        this.callStartNanos = callStartNanos;
        // Replaces the shared buffer, dropping whatever earlier calls recorded.
        callLog = new StringBuffer();
        if(url!=null) {
            try {
                // The full URL opens the log; later entries carry only its encoded path.
                callLog.append(url.toString()).append(" | ");
            } catch (Throwable e) {
                Log.e("ZTEventListener", "ZTEventListener: exception");
            }
        }
    }

    public static final Factory FACTORY = new Factory() {
        @Override
        public EventListener create(Call call) {
            // A listener is still returned without a URL, so the call gets timing entries with no
            // URL header.
            if(call.request()==null || call.request().url() == null){
                return new ZTEventListener(null, System.nanoTime());
            }
            return new ZTEventListener(call.request().url(), System.nanoTime());
        }
    };


    private void recordEventLog(String eventName) {
        try {
            // Example: 2,500,000,000 ns elapsed gives the entry "2.500-callStart | "; Locale.CHINA
            // keeps a dot as the decimal point.
            long elapseNanos = System.nanoTime() - callStartNanos;
            callLog.append(String.format(Locale.CHINA,"%.3f-%s", (elapseNanos / 1000000000d), eventName)).append(" | ");
        } catch (Throwable e) {
            // If timing or formatting fails, the entry keeps the event name with a fixed marker
            // instead of the time, and a second failure is ignored.
            try {
                callLog.append(String.format(Locale.CHINA,"%s--%s", "callLogTimeEception", eventName)).append(" | ");
            }catch (Throwable e1){}
        }
        if (eventName.contains("callEnd") || eventName.contains("callFailed")) {
        }
    }

    /**
     * Null only before any listener has been constructed.
     */
    public static String getCallLog(){
        if(callLog!=null){
            return callLog.toString();
        }
        return null;
    }

    /**
     * 记录开始
     *
     * @param call
     */
    @Override
    public void callStart(Call call) {
        super.callStart(call);
        recordEventLog("callStart");
    }

    /**
     * dns之前
     *
     * @param call
     * @param domainName
     */
    @Override
    public void dnsStart(Call call, String domainName) {
        super.dnsStart(call, domainName);
        // Entry carries the request path and the host name being resolved.
        recordEventLog("dnsStart -" + call.request().url().encodedPath() + "-" + domainName);
    }

    /**
     * dns之后
     *
     * @param call
     * @param domainName
     * @param inetAddressList
     */
    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        super.dnsEnd(call, domainName, inetAddressList);
        try {
            // A failure while building the entry is printed and that entry is lost.
            recordEventLog("dnsEnd: -" + call.request().url().encodedPath() + "-" + inetAddressList.toString());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 连接之前
     *
     * @param call
     * @param inetSocketAddress
     * @param proxy
     */
    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        super.connectStart(call, inetSocketAddress, proxy);
        try {
            // Records the path and the socket address being dialed.
            recordEventLog("connectStart-" + call.request().url().encodedPath() + "-" + inetSocketAddress.toString());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 安全连接之前即ssl握手之前
     *
     * @param call
     */
    @Override
    public void secureConnectStart(Call call) {
        super.secureConnectStart(call);
        // Logged under the label secureCount, not secureConnectStart; anything parsing the log
        // must match that text.
        recordEventLog("secureCount-" + call.request().url().encodedPath() + "-");
    }

    /**
     * 安全连接ssl握手之后
     *
     * @param call
     * @param handshake
     */
    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        super.secureConnectEnd(call, handshake);
        recordEventLog("secureConnectEnd-" + call.request().url().encodedPath() + "-");
    }

    /**
     * 连接之后
     *
     * @param call
     * @param inetSocketAddress
     * @param proxy
     * @param protocol
     */
    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        super.connectEnd(call, inetSocketAddress, proxy, protocol);
        try {
            // Adds the protocol's enum name, such as HTTP_1_1.
            recordEventLog("connectEnd:-" + call.request().url().encodedPath() + "-" + inetSocketAddress + ",protocol=" + protocol.name());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 连接失败
     *
     * @param call
     * @param inetSocketAddress
     * @param proxy
     * @param protocol
     * @param ioe
     */
    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
        try {
            // Logs the proxy and the exception message, not the socket address.
            recordEventLog("connectFailed:-" + call.request().url().encodedPath() + "-" + proxy.toString() + ",ioe=" + ioe.getMessage());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取连接之后
     *
     * @param call
     * @param connection
     */
    @Override
    public void connectionAcquired(Call call, Connection connection) {
        super.connectionAcquired(call, connection);
        try {
            // The socket's text form shows the remote address and the ports of the acquired
            // connection.
            recordEventLog("connectionAcquired:-" + call.request().url().encodedPath() + "-" + connection.socket().toString());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 释放连接之后
     *
     * @param call
     * @param connection
     */
    @Override
    public void connectionReleased(Call call, Connection connection) {
        super.connectionReleased(call, connection);
        recordEventLog("connectionReleased-" + call.request().url().encodedPath() + "-");
    }

    /**
     * 开始写请求头
     *
     * @param call
     */
    @Override
    public void requestHeadersStart(Call call) {
        super.requestHeadersStart(call);
        recordEventLog("requestHeaderStart-" + call.request().url().encodedPath() + "-");
    }

    /**
     * 写请求头结束
     *
     * @param call
     * @param request
     */
    @Override
    public void requestHeadersEnd(Call call, Request request) {
        super.requestHeadersEnd(call, request);
        try {
            // The request argument is not used; the path still comes from call.
            recordEventLog("requestHeadersEnd-" + call.request().url().encodedPath() + "-");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始写请求体
     *
     * @param call
     */
    @Override
    public void requestBodyStart(Call call) {
        super.requestBodyStart(call);
        recordEventLog("requestBodyStart-" + call.request().url().encodedPath() + "-");
    }

    /**
     * 写请求体结束
     *
     * @param call
     * @param byteCount
     */
    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        super.requestBodyEnd(call, byteCount);
        // byteCount is not recorded, only the moment the body finished.
        recordEventLog("requestBodyEnd-" + call.request().url().encodedPath() + "-");
    }

    /**
     * 开始读响应头
     *
     * @param call
     */
    @Override
    public void responseHeadersStart(Call call) {
        super.responseHeadersStart(call);
        recordEventLog("responseHeadersStart-" + call.request().url().encodedPath() + "-");
    }

    /**
     * 读响应头结束
     *
     * @param call
     * @param response
     */
    @Override
    public void responseHeadersEnd(Call call, Response response) {
        super.responseHeadersEnd(call, response);
        recordEventLog("responseHeadersEnd-" + call.request().url().encodedPath() + "-");
    }

    /**
     * 开始读取响应体
     *
     * @param call
     */
    @Override
    public void responseBodyStart(Call call) {
        super.responseBodyStart(call);
        recordEventLog("responseBodyStart-" + call.request().url().encodedPath() + "-");
    }

    /**
     * 读取响应体结束
     *
     * @param call
     * @param byteCount
     */
    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        super.responseBodyEnd(call, byteCount);
        // The body size in byteCount is dropped here as well.
        recordEventLog("responseBodyEnd-" + call.request().url().encodedPath() + "-");
    }

    /**
     * 结束
     *
     * @param call
     */
    @Override
    public void callEnd(Call call) {
        super.callEnd(call);
        // Last entry of a successful call; the text stays in the shared buffer until another
        // listener is constructed.
        recordEventLog("callEnd-" + call.request().url().encodedPath() + "-");
    }

    /**
     * 失败
     *
     * @param call
     * @param ioe
     */
    @Override
    public void callFailed(Call call, IOException ioe) {
        super.callFailed(call, ioe);
        try {
            // The failure entry ends with the exception's toString, its class name and message.
            recordEventLog("callFailed:-" + call.request().url().encodedPath() + "-" + ioe.toString());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}

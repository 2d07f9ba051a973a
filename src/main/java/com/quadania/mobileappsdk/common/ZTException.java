/*
 * Holds fixed Chinese message strings, each constant named after an exception class, plus two
 * helpers that build the text for a generic network failure and for a server error reply.
 */
package com.quadania.mobileappsdk.common;

/**
 * 网络与服务器错误对应的提示文字
 */
public class ZTException {
    public static final String RuntimeException = "程序运行异常";
    public static final String SocketTimeoutException = "网络连接超时，请稍后重试";
    public static final String ConnectException = "网络连接失败，请检查网络";
    public static final String SocketException = "网络连接异常，请稍后重试";
    public static final String UnknownHostException = "无法连接服务器，请检查网络";
    public static final String IOException = "数据读写异常，请稍后重试";
    public static final String NullPointerException = "数据异常(空指针)";
    public static final String ClassCastException = "数据异常(类型转换)";
    public static final String IllegalArgumentException = "参数异常";
    public static final String SecurityException = "安全异常";
    public static final String UnsupportedOperationException = "不支持的操作";
    public static final String JSONException = "数据解析异常";
    public static final String SuccessJSONException = "返回数据解析异常";

    public static String getExceptionStr() {
        return "网络异常，请稍后重试";
    }

    /** 服务器返回的错误：有说明用说明，否则给出错误码 */
    public static String ServerFail(String detail, int code) {
        // ServerFail(null, 500) and ServerFail("", 500) both give 服务器异常(500); any non-empty detail
        // is returned unchanged and the code is dropped.
        if (detail == null || detail.isEmpty()) {
            return "服务器异常(" + code + ")";
        }
        return detail;
    }
}

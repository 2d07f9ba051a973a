/*
 * Creates a TLS socket factory with the platform's default key managers, trust store and random
 * source; any setup exception returns null, which callers must handle.
 */
package com.quadania.mobileappsdk.datasdk.internal.https;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * 数据上报使用的 TLS（系统信任的证书）；失败时返回 null
 */
public class GADCSSLContext {
    public static SSLSocketFactory createSSLSocketFactory() {
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, null, null);
            return context.getSocketFactory();
        } catch (Exception e) {
            return null;
        }
    }
}

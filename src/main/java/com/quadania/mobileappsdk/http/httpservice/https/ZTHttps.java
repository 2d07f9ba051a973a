/*
 * Builds the TLS socket factory that puts a ZTTrustManager in charge of checking server
 * certificates.
 */
package com.quadania.mobileappsdk.http.httpservice.https;

import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.log.GiantSDKLog;

import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * 证书验证入口类
 */
public class ZTHttps {

    /**
     * 通过配置自带的证书,进行验证
     */
    public static SSLSocketFactory createSSLSocketFactory(ZTTrustManager ztTrustManager) {
        SSLSocketFactory ssfFactory = null;
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            // No key managers are given, so no client certificate is offered; the passed trust
            // manager alone decides server trust.
            sc.init(null, new TrustManager[]{ztTrustManager}, new SecureRandom());
            ssfFactory = sc.getSocketFactory();
        } catch (Throwable e) {
            GiantSDKLog.getInstance().e("error");
        }
        return ssfFactory;
    }

    /**
     * 创建证书信任管理器
     */
    public static ZTTrustManager getZtTrustManager(boolean isCerValidity) {
        // isCerValidity decides whether the constructor loads the downloaded certificate.
        return new ZTTrustManager(ZTHttpService.getApplication().getApplicationContext(),isCerValidity);
    }
}

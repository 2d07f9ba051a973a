/*
 * Delegates hostname checking to the platform's default verifier, so a connection passes only when
 * the certificate matches the requested host name.
 */
package com.quadania.mobileappsdk.http.httpservice.https;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * 标准主机名校验（证书须与访问的主机名一致）
 */
public class ZTSafeHostVerifier implements HostnameVerifier {
    @Override
    public boolean verify(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}

/*
 * Accepts a TLS host only when its name exactly matches an entry in the given list
 * (case-sensitive, through equals) and the platform's default verifier also accepts the
 * certificate for that name.
 */
package com.quadania.mobileappsdk.datasdk.internal.https;

import java.util.Arrays;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * 只接受列出的上报主机，且证书须与主机名一致
 */
public class GADCSafeHostVerifier implements HostnameVerifier {
    private final List<String> hosts;

    public GADCSafeHostVerifier(String[] hosts) {
        this.hosts = Arrays.asList(hosts);
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        return hosts.contains(hostname) && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}

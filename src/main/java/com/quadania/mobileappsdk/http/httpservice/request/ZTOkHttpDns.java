/*
 * Resolves host names for OkHttp. When ZTDomainSwitch has the IP switch open for a host, its
 * listed addresses are used; otherwise the system resolver answers. One shared instance is created
 * on the first getInstance call.
 */
package com.quadania.mobileappsdk.http.httpservice.request;

import android.app.Application;

import com.quadania.mobileappsdk.http.httpservice.ZTDomainSwitch;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Dns;

/**
 * 域名解析：服务器下发的 IP 灰度列表中有该域名时用列表中的 IP，否则用系统 DNS
 */
public class ZTOkHttpDns implements Dns {
    private static ZTOkHttpDns sInstance;

    private ZTOkHttpDns() {
    }

    public static synchronized ZTOkHttpDns getInstance(Application application) {
        if (sInstance == null) {
            sInstance = new ZTOkHttpDns();
        }
        return sInstance;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        ZTDomainSwitch domainSwitch = ZTDomainSwitch.getInstance();
        if (domainSwitch.isOpenIpSwitch(hostname)) {
            List<InetAddress> addresses = new ArrayList<>();
            for (String ip : domainSwitch.getIpList(hostname)) {
                // Each entry is parsed by getByName; an entry that can't be resolved throws
                // UnknownHostException out of lookup instead of falling back to the system
                // resolver.
                addresses.add(InetAddress.getByName(ip));
            }
            // An open switch with an empty list still falls back to system DNS.
            if (!addresses.isEmpty()) {
                return addresses;
            }
        }
        return Dns.SYSTEM.lookup(hostname);
    }
}

/*
 * Keeps one shared, process-wide JSON object that maps a domain name to an array of IP addresses,
 * and answers lookups against it. Callers install the mapping with setServerList, then use
 * isOpenIpSwitch to test whether a domain has an entry and getIpList to read its addresses as
 * strings. Until a mapping is set, every lookup reports no entry and returns an empty list.
 */
package com.quadania.mobileappsdk.http.httpservice;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 灰度IP域名控制
 *
 */
@Deprecated
public class ZTDomainSwitch {
    /**
     * JSON text in the same domain-to-address-array shape that getIpList reads.
     */
    public static final String DEF_SERVER_LIST = "{\n \"apis.sdk.gamevendor.example\": [\n  \"203.0.113.1\",\n  \"203.0.113.2\"\n ],\n \"channel.sdk.gamevendor.example\": [\n  \"203.0.113.3\",\n  \"203.0.113.4\"\n ],\n \"passport-api.sdk.gamevendor.example\": [\n  \"203.0.113.3\",\n  \"203.0.113.4\"\n ],\n \"pay.sdk.gamevendor.example\": [\n  \"203.0.113.3\",\n  \"203.0.113.4\"\n ]\n}";
    public static final String SERVER_LIST_SPKEY = "server_list_spkey";

    private JSONObject serverList;

    /**
     * Holder idiom: the JVM creates INSTANCE when the holder class first loads, on the first
     * getInstance call, and class initialization runs it once.
     */
    private static class SingletonHolder {
        private static ZTDomainSwitch INSTANCE = new ZTDomainSwitch();
    }

    /**
     * get单例
     */
    public static ZTDomainSwitch getInstance() {
        return ZTDomainSwitch.SingletonHolder.INSTANCE;
    }

    /**
     * 获取灰度的IP
     */
    public List<String> getIpList(String domain) {
        // Returns an empty list when no mapping is set or the domain is absent; if reading fails
        // partway, the entries added so far are returned.
        List<String> ipList = new ArrayList<>();
        try {
            if (serverList != null && serverList.has(domain)) {
                JSONArray ipArray = serverList.getJSONArray(domain);
                for (int i = 0; i < ipArray.length(); i++) {
                    // Example: an entry "x": ["a", "b"] yields the list ["a", "b"]; toString turns
                    // non-string entries into text.
                    ipList.add(ipArray.get(i).toString());
                }
            }
            return ipList;
        } catch (Exception e) {
            e.printStackTrace();
            return ipList;
        }
    }

    private ZTDomainSwitch() {

    }

    public void setServerList(JSONObject serverList) {
        this.serverList = serverList;
    }

    public JSONObject getServerList() {
        return serverList;
    }

    public boolean hasServerList() {
        if (serverList != null) {
            return true;
        }
        return false;
    }

    /**
     * 是否开启了IP灰度判断
     */
    public boolean isOpenIpSwitch(String domainName) {
        try {
            // org.json get throws when the key is missing, and the catch then returns false, so
            // true means the domain has an entry.
            if (getInstance().hasServerList() && serverList.get(domainName) != null) {
                return true;
            } else {
                return false;
            }
        } catch (Throwable th) {
        }
        return false;
    }

}

/*
 * Reports privacy consent for device identifiers: agreePrivacy sets a process-wide flag, and build
 * returns it as "msa_agree" ("1" or "0") beside an empty "oaid".
 */
package com.quadania.mobileappsdk.datasdk.data;

import android.content.Context;

import com.quadania.mobileappsdk.datasdk.internal.GADCHashMap;

/**
 * 移动安全联盟（MSA）设备标识：用户同意隐私后才采集；本机没有 MSA 服务时标识为空
 */
public class GADCBaseMsa {
    /**
     * Volatile, so a flag set on one thread is seen by build running on any other thread.
     */
    private static volatile boolean sAgreed;
    private final Context context;

    public GADCBaseMsa(Context context) {
        this.context = context;
    }

    public static void agreePrivacy(Context context) {
        sAgreed = true;
    }

    public GADCHashMap build() {
        GADCHashMap map = new GADCHashMap();
        map.put("oaid", "");
        map.put("msa_agree", sAgreed ? "1" : "0");
        return map;
    }
}

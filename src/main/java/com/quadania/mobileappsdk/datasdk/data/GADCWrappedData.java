/*
 * Builds one flat device report: buildAllData reads OS, model, brand, network type, ANDROID_ID,
 * appunid, SIM operator, CPU model and memory each time it is called. The nested GADCCpu scans
 * /proc/cpuinfo for one field, and GADCStorage reads memory from ActivityManager; the singleton
 * creates each of them once.
 */
package com.quadania.mobileappsdk.datasdk.data;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.quadania.mobileappsdk.datasdk.internal.GADCHashMap;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Map;

/**
 * 设备基础数据：系统、机型、网络、运营商、CPU 与内存
 */
public class GADCWrappedData {
    private static GADCWrappedData sInstance;
    private final Context context;
    private final GADCCpu gadcCpu = new GADCCpu();
    private final GADCStorage gadcStorage;

    private GADCWrappedData(Context context) {
        // Holds the application context, so the singleton never keeps an Activity alive.
        this.context = context.getApplicationContext();
        this.gadcStorage = new GADCStorage(this.context);
    }

    /**
     * Synchronized so two threads can't create two instances; only the first caller's context is
     * used, and later arguments are ignored.
     */
    public static synchronized GADCWrappedData instance(Context context) {
        if (sInstance == null) {
            sInstance = new GADCWrappedData(context);
        }
        return sInstance;
    }

    public GADCCpu getGadcCpu() {
        return gadcCpu;
    }

    public GADCStorage getGadcStorage() {
        return gadcStorage;
    }

    public Map<String, Object> buildAllData() {
        GADCHashMap map = new GADCHashMap();
        map.put("os", "android");
        map.put("b_version_os", String.valueOf(Build.VERSION.SDK_INT));
        map.put("b_model", Build.MODEL);
        map.put("b_brand", Build.BRAND);
        map.put("net_type", new GADCWifi(context).getCurrentNetType());
        map.put("android_id", new GADCBuild(context).getAndroidId());
        map.put("appunid", GADCAppUnid.handleStorageAppUnid(context));
        // Any failure while reading the operator, including a thrown exception, leaves an empty
        // string instead of aborting the whole report.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            map.put("sim_operate_id", tm == null ? "" : tm.getSimOperator());
        } catch (Throwable e) {
            map.put("sim_operate_id", "");
        }
        map.put("cpu_model", gadcCpu.getFieldFromCpuinfo("Processor"));
        // Added last, so the memory keys would replace any keys of the same name put earlier.
        map.putAll(gadcStorage.getDataMap());
        return map;
    }

    /** /proc/cpuinfo 中的字段 */
    public static class GADCCpu {
        public String getFieldFromCpuinfo(String field) {
            try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    int colon = line.indexOf(':');
                    // Matches the trimmed text before the first colon, ignoring case; for example,
                    // "Processor\t: AArch64 rev 4" with field "processor" returns "AArch64 rev 4".
                    // The check colon > 0 skips lines that have no key.
                    if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase(field)) {
                        return line.substring(colon + 1).trim();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The first matching line wins; the result is empty when the field is missing or the
            // file can't be read.
            return "";
        }
    }

    /** 内存（MiB） */
    public static class GADCStorage {
        private final Context context;

        GADCStorage(Context context) {
            this.context = context;
        }

        public Map<String, Object> getDataMap() {
            GADCHashMap map = new GADCHashMap();
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(info);
            // MiB, as getDataBase reports it
            map.put("mem_total", String.valueOf(info.totalMem / 1024 / 1024));
            map.put("mem_avail", String.valueOf(info.availMem / 1024 / 1024));
            return map;
        }
    }
}

package com.quadania.mobileappsdk.datasdk.api;

/**
 * 事件写入策略
 */
public class GADCWritePolicy {
    /** 先写入本地，随下一批一起上报 */
    public static final int GADC_WriteDataPolicyLocal = 0;
    /** 立即上报 */
    public static final int GADC_WriteDataPolicyNetwork = 1;
}

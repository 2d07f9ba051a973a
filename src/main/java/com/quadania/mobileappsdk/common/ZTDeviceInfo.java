/*
 * Keeps process-wide device details in one instance created when the class loads. Every field
 * starts from a default, so getters return a value even before initialization, though any setter
 * may store null.
 */
package com.quadania.mobileappsdk.common;

/**
 * 设备信息，由 ZTDeviceUtil.initDeviceInfo 填写
 */
public class ZTDeviceInfo {
    private static final ZTDeviceInfo INSTANCE = new ZTDeviceInfo();
    /**
     * Read from Build.MODEL at construction, so the model is available even if initialization
     * never runs.
     */
    private String deviceModel = android.os.Build.MODEL;
    private String deviceId = "";
    private String appIp = "";
    /**
     * Fixed default string that initDeviceInfo does not replace; getClientInfo sends this value as
     * "mac".
     */
    private String appMac = "02:00:00:00:00:00";
    private String isp = "";
    private String net = "";
    private String ua = "";

    public static ZTDeviceInfo getInstance() {
        return INSTANCE;
    }

    public String getDeviceModel() { return deviceModel; }
    public void setDeviceModel(String deviceModel) { this.deviceModel = deviceModel; }
    public String getDeviceId() { return deviceId; }
    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
    public String getAppIp() { return appIp; }
    public void setAppIp(String appIp) { this.appIp = appIp; }
    public String getAppMac() { return appMac; }
    public void setAppMac(String appMac) { this.appMac = appMac; }
    public String getIsp() { return isp; }
    public void setIsp(String isp) { this.isp = isp; }
    public String getNet() { return net; }
    public void setNet(String net) { this.net = net; }
    public String getUa() { return ua; }
    public void setUa(String ua) { this.ua = ua; }
}

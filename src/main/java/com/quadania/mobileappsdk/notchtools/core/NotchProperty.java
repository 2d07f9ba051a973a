/*
 * A plain holder filled by ZTNotchTools; it stays at no notch and height 0 unless a cutout is
 * found.
 */
package com.quadania.mobileappsdk.notchtools.core;

/**
 * 刘海屏信息
 */
public class NotchProperty {
    private int notchHeight;
    private boolean notch;

    public int geNotchHeight() {
        return notchHeight;
    }

    public void setNotchHeight(int notchHeight) {
        this.notchHeight = notchHeight;
    }

    public boolean isNotch() {
        return notch;
    }

    public void setNotch(boolean notch) {
        this.notch = notch;
    }
}

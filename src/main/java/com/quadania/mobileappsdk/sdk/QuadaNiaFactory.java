/*
 * Returns a new QuadaNiaListener bound to the given version on each call.
 */
package com.quadania.mobileappsdk.sdk;

/**
 * 按接入版本给出 SDK 下单步骤
 */
public class QuadaNiaFactory {
    public static QuadaNiaListener getInstance(int version) {
        return new QuadaNiaListener(version);
    }
}

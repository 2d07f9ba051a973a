/*
 * Single-method callback that receives an event code, an error code and a JSON payload.
 */
package com.quadania.mobileappsdk.common;

import org.json.JSONObject;

/**
 * 游戏接收 SDK 回调的监听
 */
public interface IZTListener {
    void onFinished(int what, int errcode, JSONObject json);
}

/*
 * Message passed back to the game: a public error code plus a JSON body that put fills key by key.
 */
package com.quadania.mobileappsdk.common;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回调给游戏的消息：错误码与 JSON 内容
 */
public class ZTMessage {
    public int errcode;
    private JSONObject json_obj = new JSONObject();

    public void put(String key, Object value) {
        try {
            // JSON errors, such as a NaN number, are printed and that key is skipped.
            json_obj.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public JSONObject getJson_obj() {
        return json_obj;
    }

    public void setJson_obj(JSONObject json_obj) {
        // Replaces the body wholesale; later put calls write into the supplied object.
        this.json_obj = json_obj;
    }

    @Override
    public String toString() {
        return "ZTMessage{errcode=" + errcode + ", json_obj=" + json_obj + "}";
    }
}

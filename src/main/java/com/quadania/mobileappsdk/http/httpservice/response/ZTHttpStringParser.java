/*
 * Reads the whole response body into one string and closes it; a missing body or an IOException
 * while reading gives null.
 */
package com.quadania.mobileappsdk.http.httpservice.response;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 响应体读成字符串；读取失败返回 null
 */
public class ZTHttpStringParser implements ZTHttpBaseParser {
    @Override
    public Object parse(Response response) {
        try (ResponseBody body = response.body()) {
            return body == null ? null : body.string();
        } catch (IOException e) {
            return null;
        }
    }
}

/*
 * Turns a response into a ZTHttpBaseBean. The body is read once as text and parsed with Gson into
 * the target type; the bean is then stamped with the status, reason, body and headers.
 */
package com.quadania.mobileappsdk.http.httpservice.response;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Response;

/**
 * 响应体按类型解析为 bean，并填入状态码、原因、响应体与响应头；解析失败返回 null
 */
public class ZTHttpBeanParser implements ZTHttpBaseParser {
    private final Type mType;

    public ZTHttpBeanParser(Type type) {
        mType = type;
    }

    @Override
    public Object parse(Response response) {
        String body = (String) new ZTHttpStringParser().parse(response);
        try {
            // The base type itself is built directly, skipping Gson. For other types, a null body
            // makes Gson return null, which gives a null result.
            ZTHttpBaseBean bean = mType == ZTHttpBaseBean.class ? new ZTHttpBaseBean()
                    : new Gson().fromJson(body, mType);
            if (bean == null) {
                return null;
            }
            bean.errorCode = response.code();
            bean.errorMsg = response.message();
            bean.rawResponse = body;
            Map<String, Object> headerMap = new HashMap<>();
            Headers headers = response.headers();
            for (int i = 0; i < headers.size(); i++) {
                // A repeated header name keeps only its last value; for example, two Set-Cookie
                // headers leave only the second.
                headerMap.put(headers.name(i), headers.value(i));
            }
            bean.rawHeaders = headerMap;
            return bean;
        } catch (RuntimeException e) {
            return null;
        }
    }
}

/*
 * Turns each completed HTTP response into typed callbacks for subclasses. Codes 200 and 201 go to
 * onSuccess or onSuccessJsonArray, depending on whether the body parses as a JSON object or an
 * array. Other codes and server failures go to the onFailure overloads or to onVerification.
 * Network failures go only to onNetErrorResponse. Subclasses must implement the three-argument
 * onSuccess and the two-argument onFailure; the other hooks either forward to these or do nothing.
 * A 401 carrying an extra object also asks the SDK library to delete a local account.
 */
package com.evvenia.gup.net;

import android.text.TextUtils;
import android.util.Log;

import com.evvenia.gup.utils.GLog;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTException;
import com.quadania.mobileappsdk.http.httpservice.callback.ZTDefaultAsynCallback;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBaseBean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * DESC: 处理响应事件
 */
public abstract class ResponseCallback<T extends ZTHttpBaseBean> extends ZTDefaultAsynCallback {
    /**
     * The base callback handles the failure first; then the same code and message go straight to
     * the two-argument onFailure, with no JSON parsing.
     */
    @Override
    public void onServerFailure(int errorCode, String errorMsg) {
        super.onServerFailure(errorCode, errorMsg);
        onFailure(errorCode, errorMsg);
    }

    /**
     * Empty hook for a 403 whose body sets captcha_required to true. Such a response produces no
     * onFailure call, so unless a subclass overrides this, the caller hears nothing.
     */
    public void onVerification(int errorCode, JSONObject errorJson){};

    @Override
    public void onSuccess(ZTHttpBaseBean baseBean) {
        //业务数据的处理统一在这里
        int errorCode = baseBean.errorCode;
        String response = baseBean.rawResponse;
        String errorMsg = baseBean.errorMsg;
        try {
            // Any code other than 200 or 201 takes the error path and returns early. 204 counts as
            // success, passing an empty JSONObject and a null authentication value, since there is
            // no body to parse.
            if (errorCode != 200 && errorCode != 201) {
                if (errorCode == 204) {
                    onSuccess(errorCode,new JSONObject(),null);
                    return;
                }
                // The error body must parse as a JSON object; otherwise the exception lands in the
                // catch below and the caller sees ZTException.JSONException instead of the
                // server's detail.
                JSONObject errorJson = new JSONObject(response);
                if (errorCode == 403 && errorJson.has("captcha_required") && errorJson.optBoolean("captcha_required")){
                    //需要验证码，走验证码接口流程
                    onVerification(errorCode,errorJson);
                } else if (errorCode == 403 && errorJson.has("lock_time") && errorJson.has("detail")){
                   // Only this branch and the 401 branch use the three-argument onFailure; here
                   // the whole error body is passed along with the detail text.
                   onFailure(errorCode,ZTException.ServerFail(errorJson.getString("detail"), errorCode),errorJson);
                } else if (errorCode == 401 && errorJson.has("detail") && errorJson.has("extra") ) {
                    // For 401 only the extra object is passed on; after the failure callback, that
                    // object is checked for an account to remove locally.
                    onFailure(errorCode,ZTException.ServerFail(errorJson.getString("detail"), errorCode),errorJson.getJSONObject("extra"));
                    delSuccessFailAccount(errorJson.getJSONObject("extra"));
                } else if ( errorCode == 412) {
                    // A 412 fails with the detail text when present, otherwise with null.
                    onFailure(errorCode,ZTException.ServerFail(errorJson.has("detail")?errorJson.getString("detail"):null, errorCode));
                }
                else if (errorJson.has("detail")) {
                    onFailure(errorCode, ZTException.ServerFail(errorJson.getString("detail"), errorCode));
                } else {
                    onFailure(errorCode, ZTException.ServerFail(null, errorCode));
                }
                // Runs after whichever branch was taken, the captcha branch included.
                GLog.e("callback_failure","errorMsg = "+errorMsg+", errorJson = "+errorJson.toString());
                return;
            }
            // JSONTokener reads a single JSON value, so the body may be an object, an array or a
            // scalar. A bare number such as 5 falls through to SuccessJSONException, and an empty
            // body throws into the catch.
            Object responseResult = new JSONTokener(response).nextValue();
            // Looks up the mixed-case header name first, then the all-lowercase form, because
            // HTTP/2 sends header names in lower case and this map lookup is by exact key.
            String headerInfo = (String) baseBean.rawHeaders.get("Set-Authentication");
            if(TextUtils.isEmpty(headerInfo)){
                Log.d("giant", "onSuccess: response callbace http2.0");
                headerInfo = (String) baseBean.rawHeaders.get("set-authentication");
            }
                
            if (responseResult instanceof JSONObject) {
                onSuccess(errorCode, (JSONObject) responseResult,headerInfo);
            } else if (responseResult instanceof JSONArray) {
                onSuccessJsonArray(errorCode,(JSONArray) responseResult,headerInfo);
            } else {
                onFailure(errorCode, ZTException.SuccessJSONException);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            onFailure(errorCode, ZTException.JSONException);
            GLog.e("callback_success_exception","exception = "+ex.toString());
        }
    }

    //清除本地账户
    private void delSuccessFailAccount(JSONObject jsonObject) {
        try {
            // Only when the server names an account under clearopenid is deleteAccountByUid
            // called, with that value as uid. Every throwable is swallowed, so the failure
            // callback already delivered stands.
            if (jsonObject.has("clearopenid")) {
                Map<String, String> params = new HashMap<>();
                params.put("uid", jsonObject.optString("clearopenid"));
                IZTLibBase.getInstance().callFunction("deleteAccountByUid", params);//删除失败账号
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * authentication is the Set-Authentication header value and may be null; for a 204 the object
     * is empty.
     */
    public abstract void onSuccess(int httpCode,JSONObject jsonObject,String authentication);

    /**
     * Unless a subclass overrides this, a 200 or 201 response with an array body is dropped
     * without any callback.
     */
    public void onSuccessJsonArray(int httpCode, JSONArray jsonObject, String authentication){};

    public abstract void onFailure(int errorCode, String errorMsg);

    /**
     * The extra JSON is ignored by default, and the call is forwarded to the two-argument
     * onFailure.
     */
    public void onFailure(int errorCode, String errorMsg, JSONObject jsonObject) {
        onFailure(errorCode, errorMsg);
    }

    @Override
    public void onNetFailure(Throwable exception) {
        // Network-level failures never reach onFailure; they only go to onNetErrorResponse, which
        // is empty unless overridden.
        super.onNetFailure(exception);
        onNetErrorResponse(exception);
    }

    public void onNetErrorResponse(Throwable exception) {
    }

}

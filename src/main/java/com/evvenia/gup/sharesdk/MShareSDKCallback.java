/*
 * Outcome of one platform login or share, tagged with its action id.
 */
package com.evvenia.gup.sharesdk;

/**
 * 第三方平台登录、分享的结果
 */
public interface MShareSDKCallback {
    void onSuccess(int actionId, String data);

    void onError(int actionId, String message);

    void onCancel(int actionId, String message);
}

/*
 * Groups the SDK's server addresses with the preference keys and language codes used for stored
 * language settings. The address fields are mutable statics that request code reads, while the
 * preference names are constants.
 */
package com.quadania.mobileappsdk.common;

/**
 * SDK 常量；服务器地址在海外版启动时改写，因此不是 final
 */
public class ZTConsts {

    public static class Config {
        public static String HTTPS = "https://";
        public static String CONFIG_V4_LOGIN_HOST = "passport-api.sdk.gamevendor.example";
        /**
         * Each URL is concatenated once, when Config loads, so a later change to
         * CONFIG_V4_LOGIN_HOST alone does not reach this URL; the URL field has to be reassigned
         * as well.
         */
        public static String CONFIG_V4_LOGIN_URL = HTTPS + CONFIG_V4_LOGIN_HOST;
        public static String CONFIG_V4_CREATE_ORDER_HOST = "pay.sdk.gamevendor.example";
        public static String CONFIG_V4_CREATE_ORDER_URL = HTTPS + CONFIG_V4_CREATE_ORDER_HOST;
        public static String CONFIG_SDK_APIS_HOST = "apis.sdk.gamevendor.example";
        public static String CONFIG_SDK_APIS_URL = HTTPS + CONFIG_SDK_APIS_HOST;
        public static String CONFIG_SDK_API_GIANT_HOST = "channel.sdk.gamevendor.example";
    }

    public static class SharePreferenceParams {
        public static final String EVVENIA_BASE_LANGUAGE = "evvenia_base_Language";
        public static final String EVVENIA_GAME_LANGUAGE = "evvenia_game_Language";
        public static final String EVVENIA_LANGUAGE_ZH = "zh-CN";
        public static final String EVVENIA_LANGUAGE_TW_SUFFIX = "_tw";
        public static final String EVVENIA_LANGUAGE_EN_SUFFIX = "_en";
        public static final String EVVENIA_LANGUAGE_JP_SUFFIX = "_jp";
        public static final String EVVENIA_LANGUAGE_KR_SUFFIX = "_kr";
    }
}

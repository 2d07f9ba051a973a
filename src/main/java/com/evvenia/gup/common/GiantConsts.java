/*
 * Channel constants: service and H5 page URLs, user-info keys, intent extra keys and SMS type
 * names. The URLs in Url and WebViewUrl are computed from ZTConsts values when each nested class
 * is first initialized, so later changes to ZTConsts are not seen by them. The other nested
 * classes hold fixed string keys.
 */
package com.evvenia.gup.common;

import com.quadania.mobileappsdk.common.ZTConsts;

/**
 * 渠道常量。接口地址在首次使用时由 ZTConsts 的主机拼出（海外版启动时已改写主机）
 */
public class GiantConsts {

    public static class Url {
        /**
         * Public and non-final, so it can be reassigned. None of the URLs below are built from it.
         */
        public static String GIANT_HOST_EVVENIA_LOGIN = ZTConsts.Config.CONFIG_V4_LOGIN_HOST;
        /**
         * Base for JSON service endpoints. If CONFIG_V4_LOGIN_URL is X, REQ_URL_POST_AUTH is
         * X/service/auth.
         */
        private static final String API = ZTConsts.Config.CONFIG_V4_LOGIN_URL + "/service";
        /**
         * Base for H5 pages, for example X/h5/real-name? for REQ_URL_REAL_NAME.
         */
        private static final String H5 = ZTConsts.Config.CONFIG_V4_LOGIN_URL + "/h5";

        public static String REQ_URL_POST_AUTH = API + "/auth";
        public static String REQ_URL_POST_REAUTH = API + "/reauth";
        public static String GIANT_URL_CHANNEL_LOGIN = API + "/channel/login";
        public static String REQ_URL_POST_LOGIN = API + "/login";
        public static String REQ_URL_POST_GUEST = API + "/guest";
        public static String REQ_URL_POST_REGISTER = API + "/mobile-register";
        public static String REQ_URL_POST_SMS_CAPTCHAS = API + "/sms-captchas";
        public static String REQ_URL_POST_ONEKEY_LOGIN = API + "/onekey-login";
        public static String REQ_URL_POST_QRCODE_STATE = API + "/qrcode/state";
        public static String REQ_URL_POST_THIRDLOGIN = API + "/third-login";
        public static String REQ_URL_POST_MAIL_CAPTCHAS = API + "/mail-captchas";
        public static String REQ_URL_POST_MAIL_AUTH = API + "/mail-auth";
        /**
         * These paths carry one %s for the users segment. For example,
         * String.format(REQ_URL_POST_MOBILEBINDING, "42") ends in /users/42/mobile-bindings.
         */
        public static String REQ_URL_POST_BINDTHIRDLOGIN = API + "/users/%s/third-bindings";
        public static String REQ_URL_POST_MOBILEFLASHBINDINGS = API + "/users/%s/mobile-flash-bindings";
        public static String REQ_URL_POST_MOBILEBINDING = API + "/users/%s/mobile-bindings";
        public static String REQ_URL_POST_THIRDRELATION = API + "/users/%s/third-relations";
        /**
         * These use a literal {:uid} placeholder instead of %s. String.format leaves them
         * unchanged, so the segment must be replaced by text substitution.
         */
        public static String REQ_URL_POST_BINDING_LIST = API + "/users/{:uid}/bindings";
        public static String REQ_URL_POST_CHANGE_MAIL_CAPTCHAS = API + "/users/{:uid}/change-mail-captchas";
        public static String REQ_URL_POST_CHANGE_MAIL_KEYS = API + "/users/{:uid}/change-mail-keys";
        public static String REQ_URL_POST_MAIL_CHANGES = API + "/users/{:uid}/mail-changes";
        public static String REQ_URL_POST_THIRD_UNBINDINGS = API + "/users/{:uid}/third-unbindings";
        public static String REQ_URL_POST_MAIL_BIND = API + "/users/{:uid}/mail-bindings";

        /**
         * URLs ending in ? take a query string appended directly, without adding the separator.
         */
        public static String REQ_URL_POST_USERCENTER = H5 + "/user-center?";
        public static String REQ_URL_MOBILE_VERIFY = H5 + "/mobile-verify?";
        /**
         * These two carry one %s query value, such as the account or the mobile number. This class
         * does no URL encoding of that value.
         */
        public static String REQ_URL_FORGET_PASSWORD = H5 + "/forget-password?account=%s";
        public static String REQ_URL_SMS_RECEIVE = H5 + "/sms-receive?mobile=%s";
        public static String REQ_URL_MOBILE_BINDINGS = H5 + "/mobile-bindings?";
        public static String REQ_URL_MODIFY_PASSWORD = H5 + "/modify-password?";
        public static String REQ_URL_REAL_NAME = H5 + "/real-name?";
        public static String REQ_URL_DELETE_ACCOUNT = H5 + "/delete-account?";
        public static String REQ_URL_POST_ABD_USERCENTER = H5 + "/abroad/user-center?";
        public static String REQ_URL_POST_ABD_DESTROY = H5 + "/abroad/destroy?";
    }

    public static class WebViewUrl {
        /**
         * Built from the same base as H5 but written out in full, so it is computed when
         * WebViewUrl is first loaded, independently of Url.
         */
        public static String URL_LICENSE = ZTConsts.Config.CONFIG_V4_LOGIN_URL + "/h5/license";
    }

    public static class UserInfo {
        /**
         * Key strings for per-user values. The view name has two keys, giant_user_view_name and
         * giant_user_name.
         */
        public static final String GIANT_USER_UID = "giant_user_uid";
        public static final String GIANT_USER_LEVEL = "giant_user_level";
        public static final String GIANT_USER_VIEW_NAME = "giant_user_view_name";
        public static final String GIANT_USER_VIEW_NAME_OLD = "giant_user_name";
        public static final String GIANT_USER_MOBILE = "giant_user_mobile";
        public static final String GIANT_USER_ACCOUNT = "giant_user_account";
        public static final String GIANT_USER_GIF = "giant_user_gif";
        public static final String GIANT_USER_LASTLOGIN = "giant_user_lastlogin";
    }

    public static class IntentKey {
        /**
         * Extra names for values passed in intents between screens.
         */
        public static final String GIANT_INTENTKEY_MOBILE_ISREGISTER = "mobile_isregister";
        public static final String GIANT_INTENTKEY_MOBILEACCOUNT = "mobile_account";
        public static final String GIANT_INTENTKEY_NATIONCODE = "nation_code";
        public static final String GIANT_INTENTKEY_PRIVACY_TYPE = "privacy_type";
    }

    public static class SmsType {
        /**
         * Values sent as the type field of the SMS captcha request in
         * LoginRegisterPresenter.getVerifierCode.
         */
        public static final String GIANT_SMS_REGISTER = "register";
        public static final String GIANT_SMS_BIND_MOBILE = "bind-mobile";
    }
}

// Stand-in for the SDK vendor's passport (sign-in) server: guest, password, mail and phone sign-in,
// auth codes, and the channel login that turns an account into the game's login data.
package example.gamevendor;

import android.text.TextUtils;

import org.json.JSONObject;

import static example.gamevendor.SdkServer.json;

final class PassportRoutes {
    private PassportRoutes() {
    }

    static SdkServer.Reply route(SdkServer s, SdkServer.Call c) throws Exception {
        java.util.regex.Matcher user = java.util.regex.Pattern.compile("/service/users/([^/]+)/(.+)").matcher(c.path);
        if (user.matches()) {
            String uid = user.group(1);
            if (!uid.equals(s.authCodes.get(String.valueOf(c.header("Authentication"))))) {
                return SdkServer.Reply.error(401, "登录已过期，请重新登录");
            }
            return userRoute(s, c, s.accounts.get(uid), user.group(2));
        }
        switch (c.path) {
            case "/service/guest": {
                JSONObject account = TextUtils.isEmpty(c.param("account")) ? null : s.findAccount("account", c.param("account"));
                if (account == null || account.optInt("type") != 0) {
                    account = s.newAccount("guest" + s.accounts.size() + "_" + c.param("device_udid"), 0);
                    account.put("domestic", "0".equals(c.header("X-Gp")));
                }
                return login(s, c, account);
            }
            case "/service/auth":
            case "/service/reauth": {
                String uid = s.authCodes.get(String.valueOf(c.header("Authentication")));
                if (uid == null) {
                    return SdkServer.Reply.error(401, "登录已过期，请重新登录");
                }
                if (s.accounts.get(uid).optBoolean("support_check")) {
                    return SdkServer.Reply.error(412, "账号需联系客服核实");
                }
                return login(s, c, s.accounts.get(uid));
            }
            case "/service/login": {
                JSONObject account = s.findAccount("account", c.param("account"));
                if (account == null || !account.optString("password").equals(c.param("password"))) {
                    return SdkServer.Reply.error(403, "账号或密码错误");
                }
                return login(s, c, account);
            }
            case "/service/mail-captchas":
            case "/service/sms-captchas": {
                String target = c.path.startsWith("/service/mail") ? c.param("mail") : c.param("mobile");
                if (TextUtils.isEmpty(target)) {
                    return SdkServer.Reply.error(400, "缺少邮箱或手机号");
                }
                s.newCaptcha(target);
                return new SdkServer.Reply(200, json("lock_time", 60));
            }
            case "/service/mail-auth":
            case "/service/mobile-register": {
                boolean mail = c.path.equals("/service/mail-auth");
                String target = mail ? c.param("mail") : c.param("mobile");
                String captcha = s.captchas.get(target);
                if (captcha == null || !captcha.equals(c.param("captcha"))) {
                    return SdkServer.Reply.error(403, "验证码错误");
                }
                s.captchas.remove(target);
                return login(s, c, accountOf(s, c, mail ? "mail" : "mobile", target));
            }
            case "/service/onekey-login": {
                // the carrier tells the line number behind its one-time token
                if (TextUtils.isEmpty(c.param("app_id"))) {
                    return SdkServer.Reply.error(400, "缺少一键登录应用");
                }
                String number = com.carrier.numberauth.NumberAuthClient.numberOfToken(c.param("isp_token"));
                if (number == null) {
                    return SdkServer.Reply.error(403, "一键登录失败，请使用其他方式登录");
                }
                return login(s, c, accountOf(s, c, "mobile", number));
            }
            case "/service/bind-idcard": {
                String uid = s.authCodes.get(String.valueOf(c.header("Authentication")));
                if (uid == null) {
                    return SdkServer.Reply.error(401, "登录已过期，请重新登录");
                }
                boolean byId = c.param("idcard") != null;
                if (byId ? TextUtils.isEmpty(c.param("name").trim()) || !c.param("idcard").matches("\\d{17}[\\dXx]")
                        : TextUtils.isEmpty(c.param("auth_code"))) {
                    return new SdkServer.Reply(200, json("code", 1, "error", "姓名或身份证号码不正确"));
                }
                JSONObject account = s.accounts.get(uid);
                // the id number holds the person's birth date, which the play-time rules read
                account.put("certified", true).put("idcard", byId ? c.param("idcard") : account.optString("idcard"));
                String token = SdkServer.newSecret();
                s.tokens.put(token, uid);
                JSONObject reply = channelInfo(account, token, c.param("game_id"));
                reply.put("guplogin_authentication", c.header("Authentication"));
                return new SdkServer.Reply(200, reply);
            }
            case "/service/third-login": {
                // a platform's sign-in: the account bound to that platform user, or a new one
                String thirdId = c.param("type") + ":" + new JSONObject(c.param("login_data")).getString("uid");
                JSONObject account = thirdOwner(s, c.param("type"), thirdId);
                if (account == null) {
                    account = s.newAccount(thirdId, Integer.parseInt(c.param("type"))).put("third", json(c.param("type"), thirdId));
                }
                return login(s, c, account);
            }
            case "/service/channel/login": {
                String uid = c.param("openid");
                if (uid == null || !uid.equals(s.tokens.get(c.param("token")))) {
                    return new SdkServer.Reply(200, json("code", 1, "message", "token invalid"));
                }
                return new SdkServer.Reply(200, channelInfo(s.accounts.get(uid), c.param("token"), c.param("game_id")));
            }
            default:
                return SdkServer.Reply.error(404, "no such endpoint: " + c.path);
        }
    }

    /** What a signed-in account changes about itself: bindings and its mail address. */
    private static SdkServer.Reply userRoute(SdkServer s, SdkServer.Call c, JSONObject account, String action) throws Exception {
        switch (action) {
            case "bindings":
                return new SdkServer.Reply(200, json("mail", account.optString("mail"), "mobile", account.optString("mobile"),
                        "third", account.has("third") ? account.get("third") : new org.json.JSONObject()));
            case "mail-bindings":
            case "mobile-bindings": {
                boolean mail = action.startsWith("mail");
                String target = mail ? c.param("mail") : c.param("mobile");
                if (!checkCaptcha(s, target, c.param("captcha"))) {
                    return SdkServer.Reply.error(403, "验证码错误");
                }
                bind(account, mail ? "mail" : "mobile", target);
                return bound(s, c, account);
            }
            case "change-mail-captchas":
                if (account.optString("mail").isEmpty()) {
                    return SdkServer.Reply.error(400, "未绑定邮箱");
                }
                s.newCaptcha(account.getString("mail"));
                return new SdkServer.Reply(200, json("lock_time", 60));
            case "change-mail-keys": {
                if (!checkCaptcha(s, account.optString("mail"), c.param("captcha"))) {
                    return SdkServer.Reply.error(403, "验证码错误");
                }
                String key = SdkServer.newSecret();
                account.put("change_mail_key", key);
                return new SdkServer.Reply(200, json("change_mobile_key", key));
            }
            case "mail-changes": {
                if (!account.optString("change_mail_key").equals(c.param("change_mobile_key"))
                        || !checkCaptcha(s, c.param("mail"), c.param("captcha"))) {
                    return SdkServer.Reply.error(403, "验证失败");
                }
                account.remove("change_mail_key");
                bind(account, "mail", c.param("mail"));
                return withChannelInfo(bound(s, c, account), account, c);
            }
            case "mobile-flash-bindings": {
                String number = com.carrier.numberauth.NumberAuthClient.numberOfToken(c.param("isp_token"));
                if (TextUtils.isEmpty(c.param("app_id")) || number == null) {
                    return SdkServer.Reply.error(403, "本机号码认证失败");
                }
                bind(account, "mobile", number);
                return bound(s, c, account);
            }
            case "third-relations": {
                // whether the platform user signed in there is one of the accounts here
                String thirdId = c.param("type") + ":" + new JSONObject(c.param("login_data")).getString("uid");
                JSONObject related = thirdOwner(s, c.param("type"), thirdId);
                return new SdkServer.Reply(200, related == null ? json("event_type", "1", "type", c.param("type"))
                        : json("event_type", "0", "type", c.param("type"), "openid", related.getString("uid"),
                        "view_name", related.optString("view_name"), "is_self", related == account));
            }
            case "third-bindings":
            case "third-unbindings": {
                String thirdId = c.param("type") + ":" + new JSONObject(c.param("login_data")).getString("uid");
                JSONObject third = account.has("third") ? account.getJSONObject("third") : new JSONObject();
                if (action.equals("third-bindings")) {
                    third.put(c.param("type"), thirdId);
                } else if (!thirdId.equals(third.remove(c.param("type")))) {
                    return SdkServer.Reply.error(400, "未绑定该账号");
                }
                account.put("third", third);
                return withChannelInfo(bound(s, c, account), account, c);
            }
            default:
                return SdkServer.Reply.error(404, "no such endpoint: " + c.path);
        }
    }

    /** The account a platform user is bound to, or null. */
    private static JSONObject thirdOwner(SdkServer s, String type, String thirdId) {
        JSONObject owner = null;
        for (JSONObject row : s.accounts.values()) {
            if (thirdId.equals(row.optJSONObject("third") == null ? null : row.optJSONObject("third").optString(type))) {
                owner = row;
            }
        }
        return owner;
    }

    /** The account of a mail address or phone number, made on its first sign-in. */
    private static JSONObject accountOf(SdkServer s, SdkServer.Call c, String field, String value) throws Exception {
        JSONObject account = s.findAccount(field, value);
        if (account == null) {
            account = s.newAccount(value, 2);
            account.put(field, value).put("domestic", "0".equals(c.header("X-Gp")));
        }
        return account;
    }

    /** A binding or change answers with the account's login data too. */
    private static SdkServer.Reply withChannelInfo(SdkServer.Reply reply, JSONObject account, SdkServer.Call c) throws Exception {
        JSONObject body = (JSONObject) reply.body;
        body.put("channel_info", channelInfo(account, body.getString("token"), c.header("X-GAME-ID")));
        return reply;
    }

    private static boolean checkCaptcha(SdkServer s, String target, String captcha) {
        String sent = target == null ? null : s.captchas.get(target);
        if (sent == null || !sent.equals(captcha)) {
            return false;
        }
        s.captchas.remove(target);
        return true;
    }

    /** A guest account that binds a mail address or phone becomes a full account. */
    private static void bind(JSONObject account, String field, String value) throws Exception {
        account.put(field, value);
        if (account.optInt("type") == 0) {
            account.put("type", 2).put("account", value).put("view_name", value);
        }
    }

    private static SdkServer.Reply bound(SdkServer s, SdkServer.Call c, JSONObject account) throws Exception {
        SdkServer.Reply reply = login(s, c, account);
        ((JSONObject) reply.body).put("optype", "bind");
        return reply;
    }

    /** A sign-in: a new token, the account's auth code (made once) and, for channel_login=1, the login data. */
    static SdkServer.Reply login(SdkServer s, SdkServer.Call c, JSONObject account) throws Exception {
        String uid = account.getString("uid");
        if (!TextUtils.isEmpty(c.param("ad_id"))) {
            // the advertising id of the device that signed in last, for attribution
            account.put("ad_id", c.param("ad_id"));
        }
        String token = SdkServer.newSecret();
        s.tokens.put(token, uid);
        String authCode = null;
        for (java.util.Map.Entry<String, String> entry : s.authCodes.entrySet()) {
            if (entry.getValue().equals(uid)) {
                authCode = entry.getKey();
            }
        }
        if (authCode == null) {
            authCode = SdkServer.newSecret();
            s.authCodes.put(authCode, uid);
        }
        JSONObject publicAccount = new JSONObject(account.toString());
        publicAccount.remove("password");
        JSONObject body = json("account", publicAccount, "token", token);
        if ("1".equals(c.param("channel_login"))) {
            JSONObject info = channelInfo(account, token, c.header("X-GAME-ID"));
            // the real-name certification of a domestic player's account
            info.put("guplogin_authentication", authCode);
            body.put("channel_info", info);
        }
        return new SdkServer.Reply(200, body).header("Set-Authentication", authCode);
    }

    /** The game's login data for an account: accid, signatures and the entity the game reads. */
    static JSONObject channelInfo(JSONObject account, String token, String gameId) throws Exception {
        String uid = account.getString("uid");
        JSONObject entity = json("openid", uid, "account", account.optString("account"), "type", account.optInt("type"));
        JSONObject info = json("code", 0, "accid", uid, "openid", uid, "token", token, "entity", entity,
                "sign", SdkServer.sign(uid, token, gameId), "gaplaySign", SdkServer.sign(gameId, uid),
                "extra_data", new JSONObject(),
                "account", json("view_name", account.optString("view_name"), "type", account.optInt("type")));
        if (account.optBoolean("domestic")) {
            // domestic players are certified by real name and report their play time every minute
            info.put("realname", account.optBoolean("certified") ? json("event_type", 0, "intval", 1, "duration", SdkServer.minutesToday(account))
                    : json("event_type", 1, "reject", 2, "duration", SdkServer.minutesToday(account), "intval", 1));
        }
        return info;
    }
}

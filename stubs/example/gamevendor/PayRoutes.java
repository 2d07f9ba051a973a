// Stand-in for the SDK vendor's pay server: orders the SDK creates, Google purchase verification
// (idempotent, as the SDK re-sends unfinished purchases) and recovery of purchases whose delivery
// was lost.
package example.gamevendor;

import android.util.Base64;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import static example.gamevendor.SdkServer.json;

final class PayRoutes {
    private PayRoutes() {
    }

    static SdkServer.Reply route(SdkServer s, SdkServer.Call c) throws Exception {
        if (c.path.equals("/service/order")) {
            if (c.param("product_id") == null || c.param("product_id").isEmpty()) {
                return new SdkServer.Reply(200, json("code", 1, "message", "缺少商品"));
            }
            JSONObject payer = s.accounts.get(String.valueOf(c.param("openid")));
            if (payer != null && payer.optBoolean("domestic") && !payer.optBoolean("certified")) {
                return new SdkServer.Reply(200, json("code", 1, "message", "请先完成实名认证",
                        "realname", json("event_type", 1, "reject", 2)));
            }
            String orderId = "SDK" + System.currentTimeMillis() + (s.orders.size() + 1);
            String productType = "2".equals(c.param("order_type")) ? "2" : "1";
            s.orders.put(orderId, json("order_id", orderId, "product_id", c.param("product_id"),
                    "amount", c.param("amount"), "currency", c.param("currency"), "openid", c.param("openid"),
                    "product_type", productType, "status", "created"));
            return new SdkServer.Reply(200, json("code", 0, "order_id", orderId, "product_type", productType,
                    "pay_params", payParams(c, orderId)));
        }
        if (c.path.startsWith("/service/notify/google/")) {
            JSONObject purchase = verified(c);
            if (purchase == null) {
                return new SdkServer.Reply(200, json("code", 403, "message", "签名错误"));
            }
            JSONObject order = s.orders.get(c.param("order_id"));
            if (order == null || !order.getString("product_id").equals(purchase.optString("productId"))) {
                return new SdkServer.Reply(200, json("code", 404, "message", "订单不存在"));
            }
            String token = purchase.optString("purchaseToken");
            if ("paid".equals(order.getString("status")) && !token.equals(order.optString("purchase_token"))) {
                return new SdkServer.Reply(200, json("code", 409, "message", "订单已支付"));
            }
            order.put("status", "paid").put("purchase_token", token).put("paid_amount", c.param("amount"))
                    .put("notified", order.optInt("notified") + 1);
            return new SdkServer.Reply(200, json("code", 0, "product_type", order.getInt("product_type"),
                    "order_id", order.getString("order_id"), "product_id", order.getString("product_id"),
                    "amount", c.param("amount"), "currency", c.param("currency"), "purchase_token", token));
        }
        if (c.path.equals("/service/recovery")) {
            JSONObject purchase = verified(c);
            if (purchase == null) {
                return new SdkServer.Reply(200, json("code", 403, "message", "签名错误"));
            }
            String token = purchase.optString("purchaseToken");
            JSONObject order = null;
            for (JSONObject row : s.orders.values()) {
                if (token.equals(row.optString("purchase_token"))) {
                    order = row;
                }
            }
            if (order == null) {
                String orderId = "SDK" + System.currentTimeMillis() + (s.orders.size() + 1);
                order = json("order_id", orderId, "product_id", purchase.optString("productId"), "product_type",
                        "subs".equals(purchase.optString("type")) ? "2" : "1", "status", "paid", "purchase_token", token);
                s.orders.put(orderId, order);
            }
            return new SdkServer.Reply(200, json("code", 0, "order_id", order.getString("order_id"),
                    "transaction_id", purchase.optString("orderId"), "product_id", order.getString("product_id"),
                    "product_type", order.getInt("product_type")));
        }
        return SdkServer.Reply.error(404, "no such endpoint: " + c.path);
    }

    /** What the web pay page (method 0) and a one-step wallet (method 6) need for an order. */
    private static JSONObject payParams(SdkServer.Call c, String orderId) throws Exception {
        String fee = String.format(java.util.Locale.US, "%.2f", Integer.parseInt(c.param("amount")) / 100.0);
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String notify = "https://" + c.host + "/service/notify/web";
        JSONObject params = json("appid", c.param("game_id"), "pid", c.param("product_id"), "timestamp", timestamp,
                "notify", notify, "uid", c.param("openid"), "fee", fee, "order3rd", orderId, "viewtype", 1, "v", "1",
                "url", "https://sdk.pay.example/onestep?order_id=" + orderId + "&product=" + c.param("product_id"));
        params.put("sign", SdkServer.sign(orderId, fee, timestamp));
        return params;
    }

    /** The purchase, when its signature is the store's signature of its data. */
    private static JSONObject verified(SdkServer.Call c) throws Exception {
        String data = c.param("signtureData");
        if (data == null || c.param("signture") == null) {
            return null;
        }
        String expected = Base64.encodeToString(MessageDigest.getInstance("SHA-256")
                .digest(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        return expected.equals(c.param("signture")) ? new JSONObject(data) : null;
    }

}

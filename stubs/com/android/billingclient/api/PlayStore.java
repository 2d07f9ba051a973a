// Stand-in for Google Play Billing (app-store billing service): the store behind the billing client
// stand-in. Its catalog is supplied by whoever runs the app (the start command or a test); purchases
// it makes are kept per product type until consumed. Every purchase flow answers unpaid (user
// cancelled) unless a test's own call approves the next one.
package com.android.billingclient.api;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class PlayStore {
    static final Map<String, ProductDetails> CATALOG = new LinkedHashMap<>();
    static final List<Purchase> OWNED = new ArrayList<>();
    static final List<Purchase> HISTORY = new ArrayList<>();
    private static boolean approveNext;

    private PlayStore() {
    }

    /** Adds a product to the catalog, written as JSON (productId, type, title, name, description, offers). */
    public static synchronized void addProduct(String json) throws JSONException {
        ProductDetails details = new ProductDetails(json);
        CATALOG.put(details.getProductId(), details);
    }

    /** Takes a product off the catalog, as a store that no longer lists it. */
    public static synchronized void removeProduct(String productId) {
        CATALOG.remove(productId);
    }

    /** Makes the next purchase flow succeed; only a test calls this. */
    public static synchronized void approveNextPurchase() {
        approveNext = true;
    }

    public static synchronized void reset() {
        CATALOG.clear();
        OWNED.clear();
        HISTORY.clear();
        approveNext = false;
    }

    static synchronized Purchase buy(BillingFlowParams params) throws Exception {
        if (!approveNext) {
            return null;
        }
        approveNext = false;
        ProductDetails product = params.productDetailsParamsList.get(0).productDetails;
        JSONObject json = new JSONObject();
        json.put("orderId", "GPA." + UUID.randomUUID());
        json.put("packageName", "store");
        json.put("productId", product.getProductId());
        json.put("type", product.getProductType());
        json.put("purchaseTime", System.currentTimeMillis());
        json.put("purchaseState", Purchase.PurchaseState.PURCHASED);
        json.put("purchaseToken", UUID.randomUUID().toString());
        json.put("obfuscatedAccountId", params.obfuscatedAccountId);
        json.put("obfuscatedProfileId", params.obfuscatedProfileId);
        json.put("acknowledged", false);
        String original = json.toString();
        String signature = Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(original.getBytes("UTF-8")),
                Base64.NO_WRAP);
        Purchase purchase = new Purchase(original, signature);
        OWNED.add(purchase);
        HISTORY.add(purchase);
        return purchase;
    }

    static String typeOf(Purchase purchase) {
        try {
            return new JSONObject(purchase.getOriginalJson()).optString("type");
        } catch (JSONException e) {
            return "";
        }
    }
}

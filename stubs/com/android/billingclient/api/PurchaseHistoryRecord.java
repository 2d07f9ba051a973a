// Stand-in for Google Play Billing (app-store billing service): a past purchase.
package com.android.billingclient.api;

import org.json.JSONException;

import java.util.List;

public class PurchaseHistoryRecord {
    private final Purchase purchase;

    /**
     * Package-private here; Play Billing declares this constructor public.
     */
    PurchaseHistoryRecord(String originalJson, String signature) throws JSONException {
        purchase = new Purchase(originalJson, signature);
    }

    public List<String> getProducts() {
        return purchase.getProducts();
    }

    public String getSignature() {
        return purchase.getSignature();
    }

    public String getOriginalJson() {
        return purchase.getOriginalJson();
    }
}

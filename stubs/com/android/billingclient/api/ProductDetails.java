// Stand-in for Google Play Billing (app-store billing service): a product of the store's catalog,
// read from the JSON its catalog entry is written in.
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ProductDetails {
    private final String json;
    private final JSONObject object;

    public ProductDetails(String json) throws JSONException {
        this.json = json;
        this.object = new JSONObject(json);
    }

    public String getProductId() {
        return object.optString("productId");
    }

    /**
     * Any type other than subs, a missing one included, reads as inapp here; Play Billing returns
     * the type string as written.
     */
    public String getProductType() {
        return BillingClient.ProductType.SUBS.equals(object.optString("type"))
                ? BillingClient.ProductType.SUBS : BillingClient.ProductType.INAPP;
    }

    public String getName() {
        return object.optString("name");
    }

    public String getTitle() {
        return object.optString("title");
    }

    public String getDescription() {
        return object.optString("description");
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        JSONObject offer = object.optJSONObject("oneTimePurchaseOfferDetails");
        return offer == null ? null : new OneTimePurchaseOfferDetails(offer);
    }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        JSONArray offers = object.optJSONArray("subscriptionOfferDetails");
        if (offers == null) {
            return null;
        }
        List<SubscriptionOfferDetails> list = new ArrayList<>();
        for (int i = 0; i < offers.length(); i++) {
            list.add(new SubscriptionOfferDetails(offers.optJSONObject(i)));
        }
        return list;
    }

    @Override
    public String toString() {
        return "ProductDetails{jsonString='" + json + "'}";
    }

    public static final class OneTimePurchaseOfferDetails {
        private final JSONObject offer;

        OneTimePurchaseOfferDetails(JSONObject offer) {
            this.offer = offer;
        }

        public String getFormattedPrice() {
            return offer.optString("formattedPrice");
        }

        public long getPriceAmountMicros() {
            return offer.optLong("priceAmountMicros");
        }

        public String getPriceCurrencyCode() {
            return offer.optString("priceCurrencyCode");
        }
    }

    public static final class SubscriptionOfferDetails {
        private final JSONObject offer;

        SubscriptionOfferDetails(JSONObject offer) {
            this.offer = offer;
        }

        public String getOfferToken() {
            return offer.optString("offerToken");
        }

        public String getBasePlanId() {
            return offer.optString("basePlanId");
        }

        public String getOfferId() {
            return offer.optString("offerId", null);
        }

        public List<String> getOfferTags() {
            List<String> tags = new ArrayList<>();
            JSONArray array = offer.optJSONArray("offerTags");
            for (int i = 0; array != null && i < array.length(); i++) {
                tags.add(array.optString(i));
            }
            return tags;
        }

        public PricingPhases getPricingPhases() {
            return new PricingPhases(offer.optJSONArray("pricingPhases"));
        }
    }

    public static final class PricingPhases {
        private final JSONArray phases;

        PricingPhases(JSONArray phases) {
            this.phases = phases == null ? new JSONArray() : phases;
        }

        public List<PricingPhase> getPricingPhaseList() {
            List<PricingPhase> list = new ArrayList<>();
            for (int i = 0; i < phases.length(); i++) {
                list.add(new PricingPhase(phases.optJSONObject(i)));
            }
            return list;
        }
    }

    public static final class PricingPhase {
        private final JSONObject phase;

        PricingPhase(JSONObject phase) {
            this.phase = phase;
        }

        public long getPriceAmountMicros() {
            return phase.optLong("priceAmountMicros");
        }

        public String getPriceCurrencyCode() {
            return phase.optString("priceCurrencyCode");
        }

        public String getFormattedPrice() {
            return phase.optString("formattedPrice");
        }

        public String getBillingPeriod() {
            return phase.optString("billingPeriod");
        }

        public int getRecurrenceMode() {
            return phase.optInt("recurrenceMode");
        }

        public int getBillingCycleCount() {
            return phase.optInt("billingCycleCount");
        }
    }
}

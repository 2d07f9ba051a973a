/*
 * Converts Play Billing results (active purchases, purchase history and product details) into JSON
 * and sends each to the game. Every message goes through IZTLibBase.sendMessage with 81 and
 * errcode 0, shaped as {"type":...,"msg":...}. Purchases and history are sent as "paidList".
 * In-app products go under "skus" and subscriptions under "subs", both with type "skuDetails".
 * clientBuriedPoint8001 separately logs analytics events through a data SDK reached by reflection.
 * The methods are independent static helpers with no shared state.
 */
package com.evvenia.gup.payment.gp;

import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.google.gson.Gson;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.utils.ReflectUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GpMesgTools {

    /**
     * Builds parallel arrays, so index i of productId and purchaseTokens comes from the same
     * purchase; only the first product of each purchase is used. A null or empty list sends two
     * empty arrays. Unlike the other senders, JSON errors are thrown to the caller.
     */
    protected static void sendQueryPurchasesMsg(List<Purchase> purchases) throws JSONException {
        JSONObject result = new JSONObject();
        JSONArray productId = new JSONArray();
        JSONArray purchaseTokens = new JSONArray();
        if (purchases != null && purchases.size() > 0) {
            for (Purchase purchase : purchases) {
                    productId.put(purchase.getProducts().get(0));
                    purchaseTokens.put(purchase.getPurchaseToken());
            }
        }
        JSONObject mesg = new JSONObject();
        mesg.put("productId",productId);
        mesg.put("purchaseTokens",purchaseTokens);
        result.put("type","paidList");
        result.put("msg",mesg);
        ZTMessage data = new ZTMessage();
        data.errcode = 0;
        data.setJson_obj(result);
        IZTLibBase.getInstance().sendMessage(81, data);
    }
    /**
     * Sends the same "paidList" type but with only a productId array and no tokens, one entry per
     * history record from its first product. Errors are swallowed and nothing is sent.
     */
    protected static void sendGetPaidListMsg(List<PurchaseHistoryRecord> purchases) {
        JSONObject result = new JSONObject();
        JSONArray productId = new JSONArray();
        try {
            if (purchases != null && purchases.size() > 0) {
                for (PurchaseHistoryRecord purchase : purchases) {
                        productId.put(purchase.getProducts().get(0));
                }
            }
            JSONObject mesg = new JSONObject();
            mesg.put("productId",productId);
            result.put("type","paidList");
            result.put("msg",mesg);
            ZTMessage data = new ZTMessage();
            data.errcode = 0;
            data.setJson_obj(result);
            IZTLibBase.getInstance().sendMessage(81, data);
        } catch (Exception e) {
        }
    }

    protected static void sendSkuDetatilsMsg(List<ProductDetails> skuDetailsList,String type, int code) {
        // Subscriptions are reported by doGetSubDetails under "subs"; every other type goes
        // through the loop below under "skus".
        if (TextUtils.equals(BillingClient.ProductType.SUBS, type)) {
            doGetSubDetails(skuDetailsList, code);
            return;
        }

        JSONObject result = new JSONObject();
        JSONArray skus = new JSONArray();
        try {
            if (skuDetailsList != null && skuDetailsList.size() > 0) {
                for (ProductDetails skuDetails : skuDetailsList) {
                    JSONObject sku = new JSONObject();
                    sku.put("productId", skuDetails.getProductId());
                    // Price fields are added only for in-app products that have one-time offer
                    // details; other entries carry only id, title and description. price and
                    // original_price both hold the formatted price, and price_amount_micros holds
                    // the amount in micros, so 1.99 is 1990000.
                    if (BillingClient.ProductType.INAPP.equals(skuDetails.getProductType())
                            && skuDetails.getOneTimePurchaseOfferDetails() != null) {
                        sku.put("price", skuDetails.getOneTimePurchaseOfferDetails().getFormattedPrice());
                        sku.put("original_price",skuDetails.getOneTimePurchaseOfferDetails().getFormattedPrice());
                        sku.put("price_currency_code",skuDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
                        sku.put("price_amount_micros",skuDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros());
                    }
                    sku.put("localizedTitle", skuDetails.getName());
                    sku.put("localizedDescription", skuDetails.getDescription());


                    skus.put(sku);
                }
            }
            JSONObject mesg = new JSONObject();
            mesg.put("skus", skus);
            // The caller's result code is passed through unchanged, so the game receives it even
            // when the list is empty.
            mesg.put("code", code);
            result.put("type", "skuDetails");
            result.put("msg", mesg);

            ZTMessage data = new ZTMessage();
            data.errcode = 0;
            data.setJson_obj(result);
            IZTLibBase.getInstance().sendMessage(81, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Emits one entry per subscription offer rather than per product, so a product with two offers
     * yields two entries that repeat the product fields. Any exception in the loop reaches the
     * outer catch, and then no message is sent.
     */
    private static void doGetSubDetails(List<ProductDetails> skuDetailsList, int code) {
        JSONObject result = new JSONObject();
        JSONArray skus = new JSONArray();
        Gson gson = new Gson();
        try {
            if (skuDetailsList != null && skuDetailsList.size() > 0) {
                for (ProductDetails skuDetails : skuDetailsList) {
                        List<ProductDetails.SubscriptionOfferDetails> offerDetailsList = skuDetails.getSubscriptionOfferDetails();
                        for (ProductDetails.SubscriptionOfferDetails offerDetails : offerDetailsList) {
                            JSONObject sku = new JSONObject();
                            sku.put("productId", skuDetails.getProductId());
                            sku.put("localizedTitle", skuDetails.getTitle());
                            sku.put("localizedDescription", skuDetails.getDescription());
                            sku.put("type", skuDetails.getProductType());
                            sku.put("name", skuDetails.getName());

                            sku.put("offerIdToken", offerDetails.getOfferToken());
                            sku.put("basePlanId", offerDetails.getBasePlanId());
                            sku.put("offerId", offerDetails.getOfferId());
                            try {
                                // Tags are serialized with Gson to JSON array text and then
                                // parsed; a failure drops only offerTags from this entry.
                                sku.put("offerTags", new JSONArray(gson.toJson(offerDetails.getOfferTags())));
                            } catch (Throwable tr) {
                                tr.printStackTrace();
                            }
                            JSONArray priceList = new JSONArray();
                            // Adds one price object per pricing phase, in the order the billing
                            // client returns them.
                            List<ProductDetails.PricingPhase> pricingPhaseList = offerDetails.getPricingPhases().getPricingPhaseList();
                            for (ProductDetails.PricingPhase pricingPhase : pricingPhaseList) {
                                JSONObject price = new JSONObject();
                                price.put("priceAmountMicros", pricingPhase.getPriceAmountMicros());
                                price.put("priceCurrencyCode", pricingPhase.getPriceCurrencyCode());
                                price.put("formattedPrice", pricingPhase.getFormattedPrice());
                                price.put("billingPeriod", pricingPhase.getBillingPeriod());
                                price.put("recurrenceMode", pricingPhase.getRecurrenceMode());
                                price.put("billingCycleCount", pricingPhase.getBillingCycleCount());
                                priceList.put(price);
                            }
                            sku.put("pricingPhases", priceList);

                            skus.put(sku);
                        }
                }
            }
            JSONObject mesg = new JSONObject();
            // Uses the "subs" key while keeping the same "skuDetails" type as in-app products.
            mesg.put("subs", skus);
            mesg.put("code", code);
            result.put("type", "skuDetails");
            result.put("msg", mesg);

            ZTMessage data = new ZTMessage();
            data.errcode = 0;
            data.setJson_obj(result);
            IZTLibBase.getInstance().sendMessage(81, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    /**
     * Sends analytics event pt.8001 with fixed platform, position and type values plus the given
     * code and msg. The data SDK class is reached by name through ReflectUtils: instance(activity)
     * is called, then event(...). If the class or a method is missing, the exception is logged at
     * info level and ignored.
     */
    public static void clientBuriedPoint8001(int code,String msg) {
        try {
            String logEvent = "pt.8001";
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("platform",1);
            jsonObject.put("position", "25");
            jsonObject.put("type", "2");
            jsonObject.put("msg", msg);
            jsonObject.put("code", code);
            GiantSDKLog.getInstance().d(IZTLibBase.TAG,"ZTBuriedPoint:clientBuriedPoint8001|json:"+jsonObject.toString());
            ReflectUtils.reflect("com.quadania.mobileappsdk.datasdk.api.GADCSDKApi").method("instance", IZTLibBase.getInstance().getActivity()).method("event", logEvent,jsonObject.toString() ,0,false);
        } catch (Exception e) {
            GiantSDKLog.getInstance().i(IZTLibBase.TAG, "ZTBuriedPoint:clientBuriedPoint8001|Excepiton:"+e.getMessage());
        }
    }
}

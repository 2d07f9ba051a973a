// Stand-in for Google Play Billing (app-store billing service): the billing client. It answers from
// PlayStore, delivering every callback asynchronously on the main thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesListener;
    private volatile boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.purchasesListener = listener;
    }

    /**
     * The context is ignored in this stub, whereas Play Billing's builder needs it to reach the
     * Play Store service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    private static BillingResult result(int code) {
        return new BillingResult(code, code == BillingResponseCode.OK ? "" : "billing response " + code);
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(final BillingClientStateListener listener) {
        // Readiness is set at once, before the setup callback runs, unlike Play Billing, where it
        // follows a real connection to the service.
        ready = true;
        main.post(() -> listener.onBillingSetupFinished(result(BillingResponseCode.OK)));
    }

    public void endConnection() {
        ready = false;
    }

    public BillingResult isFeatureSupported(String feature) {
        // Any feature name gives OK while connected in this stub, unlike Play Billing, which
        // answers for each feature.
        return result(ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED);
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener listener) {
        final List<ProductDetails> found = new ArrayList<>();
        synchronized (PlayStore.class) {
            for (QueryProductDetailsParams.Product product : params.productList) {
                ProductDetails details = PlayStore.CATALOG.get(product.productId);
                if (details != null && details.getProductType().equals(product.productType)) {
                    found.add(details);
                }
            }
        }
        final int code = ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED;
        main.post(() -> listener.onProductDetailsResponse(result(code), code == BillingResponseCode.OK ? found : new ArrayList<>()));
    }

    public BillingResult launchBillingFlow(Activity activity, final BillingFlowParams params) {
        if (!ready) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        main.post(() -> {
            try {
                Purchase purchase = PlayStore.buy(params);
                if (purchase == null) {
                    purchasesListener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null);
                } else {
                    List<Purchase> purchases = new ArrayList<>();
                    purchases.add(purchase);
                    purchasesListener.onPurchasesUpdated(result(BillingResponseCode.OK), purchases);
                }
            } catch (Exception e) {
                purchasesListener.onPurchasesUpdated(result(BillingResponseCode.ERROR), null);
            }
        });
        return result(BillingResponseCode.OK);
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
        boolean removed = false;
        synchronized (PlayStore.class) {
            for (Purchase purchase : new ArrayList<>(PlayStore.OWNED)) {
                if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
                    removed = PlayStore.OWNED.remove(purchase);
                }
            }
        }
        final int code = removed ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        main.post(() -> listener.onConsumeResponse(result(code), params.purchaseToken));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener listener) {
        final List<Purchase> found = ofType(PlayStore.OWNED, params.productType);
        main.post(() -> listener.onQueryPurchasesResponse(result(BillingResponseCode.OK), found));
    }

    public void queryPurchaseHistoryAsync(QueryPurchaseHistoryParams params, final PurchaseHistoryResponseListener listener) {
        final List<PurchaseHistoryRecord> records = new ArrayList<>();
        try {
            for (Purchase purchase : ofType(PlayStore.HISTORY, params.productType)) {
                records.add(new PurchaseHistoryRecord(purchase.getOriginalJson(), purchase.getSignature()));
            }
        } catch (Exception e) {
            records.clear();
        }
        main.post(() -> listener.onPurchaseHistoryResponse(result(BillingResponseCode.OK), records));
    }

    private static List<Purchase> ofType(List<Purchase> purchases, String type) {
        List<Purchase> found = new ArrayList<>();
        synchronized (PlayStore.class) {
            for (Purchase purchase : purchases) {
                if (PlayStore.typeOf(purchase).equals(type)) {
                    found.add(purchase);
                }
            }
        }
        return found;
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * This stub checks nothing here, whereas Play Billing's build throws when no listener is
         * set or pending purchases were not enabled.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class FeatureType {
        public static final String SUBSCRIPTIONS = "subscriptions";
    }

    public static final class BillingResponseCode {
        public static final int SERVICE_TIMEOUT = -3;
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }
}

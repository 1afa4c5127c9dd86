// Stand-in for Play Billing (not served): no store is here, so a purchase flow answers unpaid
// (USER_CANCELED) unless a test's own call to setNextPurchasePaid lets the next one go through.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class BillingClient {
    private static boolean nextPurchasePaid;
    private static final List<String> consumed = new ArrayList<>();
    private final Set<String> owned = new HashSet<>();
    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** For tests only: lets the next purchase flow go through, paid. */
    public static void setNextPurchasePaid(boolean paid) {
        nextPurchasePaid = paid;
    }

    /** For tests only: the purchase tokens consumed so far. */
    public static List<String> consumedTokens() {
        return Collections.unmodifiableList(consumed);
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // Answers OK at once, on the caller's thread, whereas Play Billing connects to the store
        // and calls back later.
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener detailsListener) {
        List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.products) {
            // Each requested product gets an empty ProductDetails here, with none of the store's
            // id or price.
            details.add(new ProductDetails());
        }
        detailsListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK), details);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (nextPurchasePaid) {
            nextPurchasePaid = false;
            String token = UUID.randomUUID().toString();
            owned.add(token);
            // The listener runs before launchBillingFlow returns, and no purchase screen is shown.
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK),
                    Collections.singletonList(new Purchase(token)));
        } else {
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
        }
        return new BillingResult(BillingResponseCode.OK);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
        boolean known = owned.remove(params.purchaseToken);
        if (known) {
            consumed.add(params.purchaseToken);
        }
        consumeListener.onConsumeResponse(new BillingResult(known
                ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED), params.purchaseToken);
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

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
    }
}

// Stand-in for Google Play Billing (com.android.billingclient:billing 4.x): only the members the code calls.
// It cannot reach Google Play: it answers unpaid (no purchase, a cancelled flow) unless a test sets a purchase.
package com.android.billingclient.api;

public final class AcknowledgePurchaseParams {
    String purchaseToken;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final AcknowledgePurchaseParams params = new AcknowledgePurchaseParams();

        public Builder setPurchaseToken(String purchaseToken) {
            params.purchaseToken = purchaseToken;
            return this;
        }

        public AcknowledgePurchaseParams build() {
            return params;
        }
    }
}

// Stand-in for Google Play Billing (com.android.billingclient:billing 4.x): only the members the code calls.
// It cannot reach Google Play: it answers unpaid (no purchase, a cancelled flow) unless a test sets a purchase.
package com.android.billingclient.api;

public final class ConsumeParams {
    String purchaseToken;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final ConsumeParams params = new ConsumeParams();

        public Builder setPurchaseToken(String purchaseToken) {
            params.purchaseToken = purchaseToken;
            return this;
        }

        public ConsumeParams build() {
            return params;
        }
    }
}

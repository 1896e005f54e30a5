package billing2;

/**
 * Play Billing 结果回调（BillingHelper.init 传入，BillingManager 调用）
 */
public interface BillingCallback {
    void onReady();

    void onMessage(String message);

    void onPurchase(String json, String signature);

    void onError(int responseCode);
}

package billing2;

import android.app.Activity;

/**
 * Billing 对外入口：包内 BillingManager 的静态门面
 */
public class BillingHelper {

    private BillingHelper() {
    }

    public static void init(Activity activity, BillingCallback callback) {
        BillingContext.activity = activity;
        BillingContext.callback = callback;
        BillingManager.getInstance().init(activity);
    }

    public static boolean isBillingInitSuccess() {
        return BillingManager.getInstance().isBillingInitSuccess();
    }

    public static boolean isSubscribed(String sku) {
        return BillingManager.getInstance().isSubscription(sku);
    }

    public static void setDeveloperPayload(String payload) {
        BillingContext.developerPayload = payload;
    }

    /** Launches the purchase flow, with the developer payload as the obfuscated ids when one is set. */
    public static boolean launchBillingFlow(String sku) {
        return BillingManager.getInstance().purchaseWithAttribution(sku, BillingContext.developerPayload, BillingContext.developerPayload);
    }

    public static String getSkuPrice(String sku) {
        return BillingManager.getInstance().getPrice(sku);
    }

    public static String getSkuTitle(String sku) {
        return BillingManager.getInstance().getTitle(sku);
    }

    public static void queryPurchases(String[] inAppSkus, String[] subsSkus) {
        BillingManager.getInstance().loadSkus(inAppSkus, subsSkus);
    }

    public static void refresh() {
        BillingManager.getInstance().queryPurchases();
    }

    public static void onResume(Activity activity) {
        BillingManager.getInstance().onResume(activity);
    }

    public static void onPause(Activity activity) {
        BillingManager.getInstance().release(activity);
    }
}

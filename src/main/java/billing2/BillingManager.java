/*
 * Wraps a BillingManager2 connector to load product details, track readiness and route purchases
 * to BillingContext.callback. init builds the connector with this object as its listener; once
 * setup finishes, onSetupFinished re-runs loadSkus with every SKU collected so far. Each querySkus
 * call clears a per-type queried flag, and an OK reply sets it and a success flag again; when both
 * queried flags are true, onReady fires. Purchases go to onMessage for registered subscriptions
 * (original JSON plus the package name) or to onPurchase for registered consumables (JSON and
 * signature). BillingContext.callback must be set before any connector reply arrives, because it
 * is used without a null check.
 */
package billing2;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import androidx.collection.ArraySet;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import ads.util.XorCodec;
import analytics.AppsTracker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

class BillingManager implements BillingManager2.PurchaseListener {
    private static String TAG = "";
    private BillingManager2 billingConnector;
    /**
     * Queried flags start true so that a product type never queried does not block readiness;
     * querySkus sets one to false while its query is pending.
     */
    private boolean inAppQueried = true;
    private boolean subsQueried = true;
    /**
     * Success flags become true only after an OK reply and are never reset, not even by release.
     */
    private boolean inAppSuccess = false;
    private boolean subsSuccess = false;
    /**
     * SKU sets grow with each loadSkus call; repeats collapse because they are sets.
     */
    private Set<String> consumableSkus = new ArraySet<>();
    private Set<String> subscriptionSkus = new ArraySet<>();

    static {
        TAG = XorCodec.xorToString(new byte[]{}, "");
    }

    private BillingManager() {

    }

    /**
     * Billing 是否初始化成功
     *
     * @return Billing 是否初始化成功
     */
    public boolean isBillingInitSuccess() {
        boolean serviceReady = billingConnector != null && billingConnector.isServiceReady();
        boolean queryStatus = inAppQueried && subsQueried;
        boolean initStatus = inAppSuccess && subsSuccess;
        // True needs a ready connector plus either both queried flags or both success flags.
        // Before any loadSkus both queried flags are still true, so a ready service alone gives
        // true; after a failed in-app reply inAppQueried and inAppSuccess are both false, so the
        // result is false.
        boolean billingInitSuccess = billingConnector != null && serviceReady &&
                (queryStatus || initStatus);
        StringBuilder str = new StringBuilder();
        str.append(XorCodec.xorToString(new byte[]{}, ""))
                .append(billingInitSuccess).append(XorCodec.xorToString(new byte[]{}, ""))
                .append(serviceReady).append(XorCodec.xorToString(new byte[]{}, ""))
                .append(inAppQueried).append(XorCodec.xorToString(new byte[]{}, ""))
                .append(subsQueried).append(XorCodec.xorToString(new byte[]{}, ""))
                .append(inAppSuccess)
                .append(XorCodec.xorToString(new byte[]{}, ""))
                .append(subsSuccess);
        Log.v(TAG, str.toString());
        return billingInitSuccess;
    }

    /**
     * The price, title, micros and currency getters use the connector without a null check, so
     * they may only be called between init and release.
     */
    public String getPrice(String sku) {
        return billingConnector.getSkuPrice(sku);
    }

    public String getTitle(String sku) {
        return billingConnector.getSkuTitle(sku);
    }

    public long getPriceAmountMicros(String sku) {
        return billingConnector.getSkuPriceMicros(sku);
    }

    public String getCurrencyCode(String sku) {
        return billingConnector.getSkuCurrency(sku);
    }

    /**
     * 获取单例
     *
     * @return 返回BillingManager实例
     */
    public static BillingManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Launches the purchase flow
     *
     * @param sku 商品ID
     * @return whether the flow was launched
     */
    public boolean purchase(String sku) {
        // Same precondition as the getters: the connector must exist.
        boolean launched = billingConnector.purchase(sku);
        StringBuilder str = new StringBuilder();
        str.append(XorCodec.xorToString(new byte[]{}, "")).append(launched);
        Log.v(TAG, str.toString());
        return launched;
    }

    /**
     * Launches the purchase flow with the obfuscated account and profile ids
     *
     * @param sku 商品ID
     * @return whether the flow was launched
     */
    public boolean purchaseWithAttribution(String sku, String obfuscatedAccountId, String obfuscatedProfileId) {
        boolean launched = billingConnector.purchaseWithAttribution(sku, obfuscatedAccountId, obfuscatedProfileId);
        StringBuilder str = new StringBuilder();
        str.append(XorCodec.xorToString(new byte[]{}, "")).append(launched);
        Log.v(TAG, str.toString());
        return launched;
    }


    /**
     * 加载sku信息
     *
     * @param inAppSkuArray Products
     * @param subsSkuArray  Subscriptions Products
     */
    public void loadSkus(String[] inAppSkuArray, String[] subsSkuArray) {
        Log.v(TAG, XorCodec.xorToString(new byte[]{}, ""));
        // A null or empty array skips that type entirely.
        if (inAppSkuArray != null && inAppSkuArray.length > 0) {
            // SKUs are recorded even when querySkus does nothing, so onSetupFinished can ask for
            // them again later.
            consumableSkus.addAll(Arrays.asList(inAppSkuArray));
            querySkus(XorCodec.xorToString(new byte[]{}, ""), inAppSkuArray);
        }
        if (subsSkuArray != null && subsSkuArray.length > 0) {
            subscriptionSkus.addAll(Arrays.asList(subsSkuArray));
            querySkus(XorCodec.xorToString(new byte[]{}, ""), subsSkuArray);
        }
    }

    /**
     * 获取Skus信息
     *
     * @param type          商品类型
     * @param inAppSkuArray Products
     */
    private void querySkus(String type, String[] inAppSkuArray) {
        // With no connector, or a connection state not above UNSET_RESPONSE_CODE, no query is sent
        // and the flags stay as they were.
        if (null != billingConnector && billingConnector.getConnectionState() > BillingManager2.UNSET_RESPONSE_CODE) {
            List<String> skuList = new ArrayList<>(Arrays.asList(inAppSkuArray));
            // A type equal to this decoded constant counts as in-app; any other type counts as
            // subscriptions.
            if (TextUtils.equals(XorCodec.xorToString(new byte[]{}, ""), type)) {
                inAppQueried = false;
            } else {
                subsQueried = false;
            }
            billingConnector.querySkuDetails(type, skuList, new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult,
                                                 List<SkuDetails> list) {
                    // A null result takes the success branch. On a non-OK code the flag stays
                    // false, so this reply cannot fire onReady.
                    if (null != billingResult && billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                        StringBuilder str = new StringBuilder();
                        str.append(XorCodec.xorToString(new byte[]{}, ""))
                                .append(type).append(XorCodec.xorToString(new byte[]{}, ""))
                                .append(billingResult.getResponseCode()).append(XorCodec.xorToString(new byte[]{}, ""))
                                .append(billingResult.getDebugMessage());
                        Log.d(XorCodec.xorToString(new byte[]{}, ""), str.toString());
                    } else {
                        Log.d(XorCodec.xorToString(new byte[]{}, ""),
                                XorCodec.xorToString(new byte[]{}, "") + type);
                        if (null != list) {
                            Log.d(XorCodec.xorToString(new byte[]{}, ""), XorCodec.xorToString(new byte[]{}, "") + list.size());
                        }
                        // The branch depends on whether the type matches this decoded string: a
                        // type that does not match marks subscriptions done, one that matches
                        // marks in-app done.
                        if (!TextUtils.equals(type, XorCodec.xorToString(new byte[]{}, ""))) {
                            subsQueried = true;
                            subsSuccess = true;
                        } else {
                            inAppQueried = true;
                            inAppSuccess = true;
                        }
                    }
                    // This check runs on every reply. With both arrays loaded, the first OK reply
                    // sets only one flag, so nothing fires; the second sets the other and onReady
                    // fires. Each further loadSkus call can fire it again.
                    if (inAppQueried && subsQueried) {
                        BillingContext.callback.onReady();
                    }
                }
            });
        }
    }

    /**
     * 消耗商品结果
     *
     * @param sku  商品ID
     * @param code 结果码
     */
    @Override
    public void onPurchaseConsumed(String sku, int code) {
        // The consume result is only logged.
        Log.d(TAG, XorCodec.xorToString(new byte[]{}, "") + sku + XorCodec.xorToString(new byte[]{}, "") + code);
    }

    /**
     * 有商品支付成功 回调
     *
     * @param purchases Purchase
     */
    @Override
    public void onPurchaseUpdated(Purchase purchases) {
        ArrayList<String> arrayList = purchases.getSkus();
        Log.v(TAG, XorCodec.xorToString(new byte[]{}, "") + arrayList);
        // A purchase without SKUs is logged and ignored.
        if (arrayList.isEmpty()) {
            Log.v(TAG, XorCodec.xorToString(new byte[]{}, ""));
            return;
        }
        // Only the first SKU is used; any others in the same purchase are not examined.
        String sku = arrayList.get(0);
        Logger.debug(TAG, XorCodec.xorToString(new byte[]{}, "") + purchases.toString());
        if (TextUtils.isEmpty(sku)) {
            Log.e(TAG, XorCodec.xorToString(new byte[]{}, ""));
            return;
        }
        // The subscription branch needs both the connector's check and the SKU to be registered
        // through loadSkus; otherwise the SKU falls through to the consumable check.
        if (billingConnector.isSubscriptionPurchase(purchases) && subscriptionSkus.contains(sku)) {
            Log.v(TAG, XorCodec.xorToString(new byte[]{}, ""));
            AppsTracker.logEventWithValueFlag(XorCodec.xorToString(new byte[]{}, ""), 1, true);
            String purchaseJson = "";
            // If parsing fails, or the activity is null, the exception is caught and onMessage
            // still runs, with an empty string.
            try {
                JSONObject object = new JSONObject(purchases.getOriginalJson());
                object.put(XorCodec.xorToString(new byte[]{}, ""), BillingContext.activity.getPackageName());
                purchaseJson = object.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            BillingContext.callback.onMessage(purchaseJson);
        } else if (consumableSkus.contains(sku)) {
            Log.v(TAG, XorCodec.xorToString(new byte[]{}, ""));
            AppsTracker.logEventWithValueFlag(XorCodec.xorToString(new byte[]{}, ""), 1, true);
            BillingContext.callback.onPurchase(purchases.getOriginalJson(), purchases.getSignature());
        }
    }

    /**
     * response Code
     *
     * @param responseCode 错误编码
     */
    @Override
    public void onResponseCode(int responseCode) {
        // The raw code is forwarded without filtering, OK included if the connector reports it.
        BillingContext.callback.onError(responseCode);
    }

    /**
     * 按两种商品类型查询购买记录
     */
    public void queryPurchases() {
        // This needs the state to equal OK exactly, which is stricter than querySkus, where any
        // state above UNSET_RESPONSE_CODE is enough. Two queries are sent, one per decoded type
        // string.
        if (null != billingConnector && billingConnector.getConnectionState() == BillingClient.BillingResponseCode.OK) {
            billingConnector.queryPurchasesByType(XorCodec.xorToString(new byte[]{}, ""));
            billingConnector.queryPurchasesByType(XorCodec.xorToString(new byte[]{}, ""));
        }
    }

    /**
     * 初始化
     *
     * @param activity Activity
     */
    public void init(Activity activity) {
        // Each call builds a new connector with this manager as its purchase listener and replaces
        // the field.
        billingConnector = new BillingManager2(activity, this);
    }

    /**
     * 释放 billing 连接
     *
     * @param activity Activity
     */
    public void release(Activity activity) {
        // After release the field is null, so the getters and purchase calls fail until init runs
        // again; the flags and SKU sets are kept.
        if (null != billingConnector) {
            billingConnector.destroy();
            billingConnector = null;
        }
    }

    public void onResume(Activity activity) {
    }

    /**
     * 单例持有者
     */
    private static final class Holder {
        /**
         * Holder-class idiom: the instance is created on first getInstance call, and class loading
         * makes that creation thread-safe.
         */
        static final BillingManager INSTANCE = new BillingManager();
    }

    public boolean isSubscription(String sku) {
        // Gives false before init or after release instead of failing.
        if (null != billingConnector) {
            return billingConnector.isSubscription(sku);
        }
        return false;
    }

    @Override
    public void onSetupFinished() {
        // SKUs asked for before the connection was set up
        loadSkus(consumableSkus.toArray(new String[0]), subscriptionSkus.toArray(new String[0]));
    }
}

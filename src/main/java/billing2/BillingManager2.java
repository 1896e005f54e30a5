/*
 * Wraps a Google Play BillingClient for one Activity: it connects at construction, caches
 * SkuDetails fetched by querySkuDetails, launches purchase flows from that cache, and settles
 * completed purchases by acknowledging or consuming them. Purchases from a flow and those restored
 * by restorePurchases or queryPurchasesByType all pass through onPurchasesUpdated into
 * handlePurchase, which calls PurchaseListener after the store confirms and then reports revenue.
 * The skuDetailsMap cache also serves as the lock for lookups and type checks. Work that needs the
 * service goes through executeWhenConnected, which reconnects first when the connection flag is
 * clear.
 */
package billing2;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.collection.ArraySet;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.appsflyer.StatsReporter;
import com.appsflyer.AttributionReporter;

import ads.util.XorCodec;
import analytics.EventBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Registered as the client's PurchasesUpdatedListener, so results of launchBillingFlow arrive in
 * onPurchasesUpdated asynchronously rather than as return values.
 */
public class BillingManager2 implements PurchasesUpdatedListener {
    private static String TAG;
    private static final String LABEL;
    /**
     * Receives setup, response code, purchase and consume callbacks; the setup callback checks it
     * for null, but the other callback paths call it directly.
     */
    private final PurchaseListener listener;
    /**
     * Value of setupResponseCode until the first setup callback arrives, so getConnectionState
     * returns -1 before then.
     */
    public static final int UNSET_RESPONSE_CODE = -1;

    /**
     * Sku to SkuDetails, filled only by successful querySkuDetails responses; purchases and price
     * lookups depend on it, and the map is the monitor for every synchronized block in the class.
     */
    private final Map<String, SkuDetails> skuDetailsMap = new HashMap<>();
    private final Activity mActivity;
    /**
     * Gains a purchase when its acknowledge or consume call returns OK and is emptied on each
     * successful purchases query in handleQueryResult.
     */
    private final Set<Purchase> acknowledgedPurchases = new HashSet<>();
    private BillingClient billingClient;

    /**
     * Written on every setup callback, including failures; onBillingServiceDisconnected does not
     * change it, so isServiceReady can stay true after a disconnect.
     */
    private int setupResponseCode = UNSET_RESPONSE_CODE;
    /**
     * Filled by querySkuDetails according to the requested product type; subscriptionSkus is the
     * fallback for type checks on skus missing from the cache.
     */
    private Set<String> inAppSkus = new ArraySet<>();
    private Set<String> subscriptionSkus = new ArraySet<>();
    /**
     * Tokens already passed to consumeItem; created lazily on the first call, and entries are
     * never removed, so a token is consumed at most once per instance.
     */
    private Set<String> pendingConsumeTokens;
    /**
     * Set only by a setup callback that returns OK and cleared on disconnect; executeWhenConnected
     * uses it to decide whether to reconnect first.
     */
    private boolean serviceConnected;

    static {
        TAG = "";
        TAG = XorCodec.decode(new byte[]{}, "");
        LABEL = XorCodec.decode(new byte[]{}, "");
    }

    /**
     * A callback type for an error code; nothing in this class calls it.
     */
    public interface ResponseCallback {
        void onBillingError(final int errorCode);
    }

    /**
     * The activity is kept as the launch host for billing flows, the Toast context and
     * getContext's result, so the instance must not outlive it.
     */
    public BillingManager2(final Activity activity, final PurchaseListener listener) {
        Logger.debug(XorCodec.decode(new byte[]{}, ""), XorCodec.decode(new byte[]{}, ""));
        mActivity = activity;

        this.listener = listener;

        // enablePendingPurchases lets the store deliver PENDING purchases, which handlePurchase
        // then skips until they reach PURCHASED.
        billingClient = BillingClient.newBuilder(mActivity).enablePendingPurchases().setListener(this).build();

        Logger.debug(XorCodec.decode(new byte[]{}, ""), XorCodec.decode(new byte[]{}, ""));
        // Setup runs asynchronously, so onSetupFinished fires later and only when the setup
        // response is OK; on failure the listener hears nothing from here.
        startConnection(new Runnable() {
            @Override
            public void run() {
                if (BillingManager2.this.listener != null) {
                    BillingManager2.this.listener.onSetupFinished();
                }
                Log.d(XorCodec.decode(new byte[]{}, ""), XorCodec.decode(new byte[]{}, ""));
            }
        });
    }

    /**
     * Compares the stored setup code, not the client's live state, so it reflects the last setup
     * callback.
     */
    boolean isServiceReady() {
        return setupResponseCode == BillingClient.BillingResponseCode.OK;
    }

    /**
     * Returns "" both when the sku was never queried and when its cached entry is null; the same
     * pattern holds for the title and currency getters.
     */
    public String getSkuPrice(final String productId) {
        synchronized (skuDetailsMap) {
            if (skuDetailsMap.containsKey(productId)) {
                final SkuDetails skuDetails = skuDetailsMap.get(productId);
                if (skuDetails != null) {
                    return skuDetails.getPrice();
                }
            }
            return "";
        }
    }


    public String getSkuTitle(final String productId) {
        synchronized (skuDetailsMap) {
            if (skuDetailsMap.containsKey(productId)) {
                final SkuDetails skuDetails = skuDetailsMap.get(productId);
                if (skuDetails != null) {
                    return skuDetails.getTitle();
                }
            }
            return "";
        }
    }

    /**
     * Returns null for an unknown sku; trackPurchaseEvent relies on that to skip reporting.
     */
    public SkuDetails getSkuDetails(final String productId) {
        synchronized (skuDetailsMap) {
            if (skuDetailsMap.containsKey(productId)) {
                return skuDetailsMap.get(productId);
            }
            return null;
        }
    }

    /**
     * Returns 0 for an unknown sku, so a caller cannot tell a missing sku from a zero price.
     */
    public long getSkuPriceMicros(final String productId) {
        synchronized (skuDetailsMap) {
            if (skuDetailsMap.containsKey(productId)) {
                final SkuDetails skuDetails = skuDetailsMap.get(productId);
                if (skuDetails != null) {
                    return skuDetails.getPriceAmountMicros();
                }
            }
            return 0L;
        }
    }

    public String getSkuCurrency(final String productId) {
        synchronized (skuDetailsMap) {
            if (skuDetailsMap.containsKey(productId)) {
                final SkuDetails skuDetails = skuDetailsMap.get(productId);
                if (skuDetails != null) {
                    return skuDetails.getPriceCurrencyCode();
                }
            }
            return "";
        }
    }

    /**
     * Handles the result of a purchase flow or of a purchases query.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
        final int responseCode = billingResult.getResponseCode();
        // The listener hears every response code, including OK, before the purchases are looked
        // at.
        listener.onResponseCode(responseCode);
        // An OK result with a null list does nothing and falls through to no branch.
        if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (final Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            Logger.debug(TAG, XorCodec.decode(new byte[]{}, ""));
            // A cancelled flow shows a short Toast on the held activity, so this callback must run
            // on the main thread.
            Toast.makeText(mActivity, XorCodec.decode(new byte[]{}, ""), Toast.LENGTH_SHORT).show();
        } else {
            Logger.debug(TAG, XorCodec.decode(new byte[]{}, "") + responseCode + billingResult.getDebugMessage());
        }
    }

    /**
     * @param productId the product id of the product to purchase
     * @return true if launching the purchase flow was successful
     */
    public boolean purchase(final String productId) {
        return purchaseWithAttribution(productId, "", "");
    }

    /**
     * @param productId the product id of the product to purchase
     * @return true if launching the purchase flow was successful
     */
    public boolean purchaseWithAttribution(final String productId, final String userId, final String developerId) {
        // Lookup and launch happen under the cache lock, so a concurrent sku details response
        // cannot change the entry in between; a sku not yet queried returns false without
        // launching.
        synchronized (skuDetailsMap) {
            if (!skuDetailsMap.containsKey(productId)) {
                return false;
            } else {
                return launchBillingFlow(skuDetailsMap.get(productId), userId, developerId);
            }
        }
    }

    /**
     * Launches the in app purchase flow for the given SKU
     */
    public boolean launchPurchase(final SkuDetails skuDetails) {
        return launchBillingFlow(skuDetails, "", "");
    }

    /**
     * Launches the in app purchase flow for the given SKU, passing both ids to the flow only when
     * neither of them is empty.
     */
    public boolean launchBillingFlow(final SkuDetails skuDetails, final String obfuscatedAccountId, final String obfuscatedProfileId) {

        // Checks the setup result only; it does not try to reconnect as executeWhenConnected does.
        if (!isServiceReady()) {
            return false;
        }

        Log.v(TAG, XorCodec.decode(new byte[]{}, "") + obfuscatedAccountId + XorCodec.decode(new byte[]{}, "") + obfuscatedProfileId);

        final BillingFlowParams flowParams;
        // Both ids must be non-empty to be attached, so account "a1" with an empty profile
        // launches with neither id.
        if (!TextUtils.isEmpty(obfuscatedAccountId) && !TextUtils.isEmpty(obfuscatedProfileId)) {
            flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).setObfuscatedAccountId(obfuscatedAccountId).setObfuscatedProfileId(obfuscatedProfileId).build();
        } else {
            flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
        }

        // OK here only means the flow UI was launched; the purchase result later arrives in
        // onPurchasesUpdated.
        final int responseCode = billingClient.launchBillingFlow(mActivity, flowParams).getResponseCode();

        return responseCode == BillingClient.BillingResponseCode.OK;
    }

    public Context getContext() {
        return mActivity;
    }

    public void destroy() {
        Logger.debug(TAG, XorCodec.decode(new byte[]{}, ""));
        // The connection is ended and the reference dropped only when the client reports itself
        // ready; otherwise the client is kept.
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
            billingClient = null;
        }
    }

    /**
     * onPurchaseUpdated fires only after a purchase is acknowledged or consumed successfully,
     * onPurchaseConsumed after every consumeItem response, whatever its code.
     */
    public interface PurchaseListener {
        void onPurchaseUpdated(final Purchase purchase);

        void onPurchaseConsumed(final String token, final int code);

        void onSetupFinished();

        void onResponseCode(final int code);
    }

    public void querySkuDetails(final String productType, final List<String> skus, final SkuDetailsResponseListener skuListener) {
        // A productType equal to this fixed string adds the skus to inAppSkus; any other type,
        // including null, adds them to subscriptionSkus.
        if (TextUtils.equals(XorCodec.decode(new byte[]{}, ""), productType)) {
            inAppSkus.addAll(skus);
        } else {
            subscriptionSkus.addAll(skus);
        }

        // If the client must first reconnect and setup does not return OK, this query never runs
        // and skuListener is never called.
        executeWhenConnected(new Runnable() {
            @Override
            public void run() {
                // Query the details of the requested skus and cache them by sku
                final SkuDetailsParams.Builder skuDetailsParams = SkuDetailsParams.newBuilder();
                skuDetailsParams.setSkusList(skus).setType(productType);
                billingClient.querySkuDetailsAsync(skuDetailsParams.build(), new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetailsList) {
                        // Only an OK response with a non-null list updates the cache; existing
                        // entries for the same sku are replaced, and other entries are kept.
                        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                            synchronized (skuDetailsMap) {
                                for (final SkuDetails details : skuDetailsList) {
                                    Logger.debug(XorCodec.decode(new byte[]{}, ""), XorCodec.decode(new byte[]{}, "") + details);
                                    skuDetailsMap.put(details.getSku(), details);
                                }
                            }
                        }
                        // The caller's listener is called for every response, after the cache is
                        // updated, so prices read inside it already reflect this response.
                        skuListener.onSkuDetailsResponse(result, skuDetailsList);
                    }
                });
            }
        });
    }

    public void consumeItem(final String token, final String name) {
        // On the first call the set is created empty, so no duplicate check is needed.
        if (pendingConsumeTokens == null) {
            pendingConsumeTokens = new HashSet<>();
        } else if (pendingConsumeTokens.contains(token)) {
            // skip tokens whose consumption was already requested
            Logger.verbose(TAG, XorCodec.decode(new byte[]{}, ""));
            return;
        }

        // The token is recorded before the connection is known to be up, so a call that never runs
        // still blocks later retries for that token.
        pendingConsumeTokens.add(token);

        final ConsumeResponseListener consumeListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult result, String purchaseToken) {
                listener.onPurchaseConsumed(purchaseToken, result.getResponseCode());
            }
        };
        // consumeListener is built outside the runnable, so the response code goes to
        // onPurchaseConsumed even when it is a failure.
        executeWhenConnected(new Runnable() {
            @Override
            public void run() {
                final ConsumeParams.Builder consumeParams = ConsumeParams.newBuilder();
                consumeParams.setPurchaseToken(token);
                billingClient.consumeAsync(consumeParams.build(), consumeListener);
            }
        });
    }

    /**
     * Returns -1 before setup, otherwise the last BillingResponseCode reported by a setup
     * callback.
     */
    public int getConnectionState() {
        return setupResponseCode;
    }

    /**
     * Handles the purchase: subscriptions are acknowledged, other purchases are consumed, and the
     * listener is notified once that succeeds.
     *
     * @param purchase The purchase to handle
     */
    private void handlePurchase(final Purchase purchase) {

        // The event builder takes the context and the first sku, but it is only filled here and
        // not passed on.
        final EventBuilder b = new EventBuilder();
        b.context = BillingContext.activity;
        if (purchase.getSkus() != null && !purchase.getSkus().isEmpty()) {
            b.sku = purchase.getSkus().get(0);
        }

        Logger.debug(TAG, String.format(XorCodec.decode(new byte[]{}, ""), purchase.getPurchaseTime(), purchase.getPurchaseState(), purchase.getOriginalJson()));
        // Pending or unspecified purchases return here, so they are neither acknowledged nor
        // consumed and the listener is not told.
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            return;
        }

        // The purchase type decides how it is settled: acknowledge for the subscription branch and
        // consume otherwise, which also makes the item buyable again.
        if (isSubscriptionPurchase(purchase)) {
            final AcknowledgePurchaseParams acknowledgeParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
            billingClient.acknowledgePurchase(acknowledgeParams, new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                    if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                        return;
                    }

                    // Everything after an OK acknowledgement runs on the billing callback, after
                    // handlePurchase has returned.
                    acknowledgedPurchases.add(purchase);

                    listener.onPurchaseUpdated(purchase);

                    Logger.verbose(XorCodec.decode(new byte[]{}, ""), XorCodec.decode(new byte[]{}, "") + purchase.getOriginalJson());

                    // Revenue is reported on this branch only when the order id is present, since
                    // the trackers need it as the order key.
                    if (purchase != null && !TextUtils.isEmpty(purchase.getOrderId())) {
                        trackPurchaseEvent(purchase, XorCodec.decode(new byte[]{}, ""));
                    }
                }
            });
        } else {
            final ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();

            billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String s) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        acknowledgedPurchases.add(purchase);

                        listener.onPurchaseUpdated(purchase);

                        Logger.verbose(XorCodec.decode(new byte[]{}, ""), XorCodec.decode(new byte[]{}, "") + purchase.getOriginalJson());

                        trackPurchaseEvent(purchase, XorCodec.decode(new byte[]{}, ""));
                    }
                }
            });
        }

        // Logs right after the asynchronous call is issued, so isAcknowledged still shows the
        // state before this acknowledgement.
        Logger.debug(TAG, XorCodec.decode(new byte[]{}, "") + purchase + XorCodec.decode(new byte[]{}, "") + purchase.getSignature() + purchase.isAcknowledged());
    }

    /**
     * The first sku decides: a cached type wins, and otherwise it falls back to the requested
     * subscription skus or a fixed prefix; an empty sku list is never a subscription.
     */
    public boolean isSubscriptionPurchase(final Purchase purchase) {
        synchronized (skuDetailsMap) {
            ArrayList<String> skus = purchase.getSkus();
            if (skus.isEmpty()) {
                return false;
            }
            final String sku = skus.get(0);
            if (skuDetailsMap.containsKey(sku)) {
                return TextUtils.equals(skuDetailsMap.get(sku).getType(), XorCodec.decode(new byte[]{}, ""));
            }

            return subscriptionSkus.contains(sku) || sku.startsWith(XorCodec.decode(new byte[]{}, ""));
        }
    }

    /**
     * Same rule as isSubscriptionPurchase, but for a bare sku, which must not be null.
     */
    public boolean isSubscription(final String sku) {
        synchronized (skuDetailsMap) {
            if (skuDetailsMap.containsKey(sku)) {
                return TextUtils.equals(skuDetailsMap.get(sku).getType(), XorCodec.decode(new byte[]{}, ""));
            }
            return subscriptionSkus.contains(sku) || sku.startsWith(XorCodec.decode(new byte[]{}, ""));
        }
    }

    /**
     * Handles the result of a purchases query.
     *
     * @param result The Result of the query
     */
    private void handleQueryResult(Purchase.PurchasesResult result) {
        // A null client or a failed query leaves acknowledgedPurchases untouched and only logs the
        // code.
        if (billingClient != null && result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            Logger.debug(TAG, XorCodec.decode(new byte[]{}, ""));
            // Cleared before re-handling, so afterwards it holds only what is settled again from
            // this query.
            acknowledgedPurchases.clear();

            // A fresh OK result is built because onPurchasesUpdated needs a BillingResult, and
            // PurchasesResult is handed over as its list.
            final BillingResult.Builder billingResult = BillingResult.newBuilder();
            billingResult.setResponseCode(BillingClient.BillingResponseCode.OK);
            onPurchasesUpdated(billingResult.build(), result.getPurchasesList());
        } else {
            Logger.debug(TAG, XorCodec.decode(new byte[]{}, "") + result.getResponseCode() + XorCodec.decode(new byte[]{}, ""));
        }
    }

    /**
     * Asks the live client about a fixed feature string; it is called inside connected runnables
     * and assumes billingClient is not null.
     */
    public boolean isSubscriptionSupported() {
        final BillingResult result = billingClient.isFeatureSupported(XorCodec.decode(new byte[]{}, ""));
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            Logger.debug(TAG, XorCodec.decode(new byte[]{}, "") + result.getResponseCode());
        }
        return result.getResponseCode() == BillingClient.BillingResponseCode.OK;
    }


    /**
     * Queries the purchases and, when supported, adds the subscription purchases before handling
     * the combined result.
     */
    public void restorePurchases() {
        executeWhenConnected(new Runnable() {
            @Override
            public void run() {
                final long startTime = System.currentTimeMillis();
                // queryPurchases is synchronous and reads the store's local cache; the elapsed
                // time is logged after each query.
                final Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(XorCodec.decode(new byte[]{}, ""));

                Logger.verbose(XorCodec.decode(new byte[]{}, ""), XorCodec.decode(new byte[]{}, "") + (System.currentTimeMillis() - startTime) + XorCodec.decode(new byte[]{}, ""));
                // When the feature check fails, the second query is skipped and only the first
                // result is handled.
                if (isSubscriptionSupported()) {
                    final Purchase.PurchasesResult subscriptionResult = billingClient.queryPurchases(XorCodec.decode(new byte[]{}, ""));
                    Logger.verbose(XorCodec.decode(new byte[]{}, ""), XorCodec.decode(new byte[]{}, "") + (System.currentTimeMillis() - startTime) + XorCodec.decode(new byte[]{}, ""));

                    Logger.verbose(XorCodec.decode(new byte[]{}, ""), XorCodec.decode(new byte[]{}, "") + subscriptionResult.getResponseCode() + XorCodec.decode(new byte[]{}, "") + subscriptionResult.getPurchasesList().size());
                    if (subscriptionResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // The subscription purchases are appended into the first result's own
                        // list, so handleQueryResult sees one combined list under the first
                        // result's code.
                        purchasesResult.getPurchasesList().addAll(subscriptionResult.getPurchasesList());
                    } else {
                        Logger.error(XorCodec.decode(new byte[]{}, ""), XorCodec.decode(new byte[]{}, ""));
                    }
                } else if (purchasesResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Logger.verbose(XorCodec.decode(new byte[]{}, ""), XorCodec.decode(new byte[]{}, ""));
                } else {
                    Logger.debug(XorCodec.decode(new byte[]{}, ""), XorCodec.decode(new byte[]{}, "") + purchasesResult.getResponseCode());
                }
                // Runs in every branch; when the first query failed, handleQueryResult sees its
                // non-OK code and only logs it.
                handleQueryResult(purchasesResult);
            }
        });
    }

    /**
     * Unlike restorePurchases, this reads purchase history, which can include purchases no longer
     * owned.
     */
    public void queryPurchasesByType(final String skuType) {
        executeWhenConnected(new Runnable() {
            @Override
            public void run() {
                // A type equal to this fixed string is only queried when the feature check passes;
                // any other type is queried directly.
                if (skuType.equals(XorCodec.decode(new byte[]{}, ""))) {
                    if (!isSubscriptionSupported()) {
                        return;
                    }
                }

                billingClient.queryPurchaseHistoryAsync(skuType, new PurchaseHistoryResponseListener() {
                    @Override
                    public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> purchaseHistoryRecordList) {
                        // Any exception from parsing or handling, such as a record whose JSON
                        // cannot be parsed, ends processing of this response and is only printed.
                        try {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                List<Purchase> purchases = new ArrayList<>();

                                // Each history record is rebuilt as a Purchase from its JSON and
                                // signature, so it can reuse the same handling path as live
                                // purchases.
                                for (PurchaseHistoryRecord record : purchaseHistoryRecordList) {
                                    Purchase purchase = new Purchase(record.getOriginalJson(), record.getSignature());
                                    purchases.add(purchase);
                                }

                                // The incoming BillingResult is wrapped unchanged, so
                                // handleQueryResult sees its OK code.
                                Purchase.PurchasesResult result = new Purchase.PurchasesResult(billingResult, purchases);
                                Logger.debug(XorCodec.decode(new byte[]{}, ""), XorCodec.decode(new byte[]{}, "") + billingResult + XorCodec.decode(new byte[]{}, "") + result.getPurchasesList());
                                handleQueryResult(result);
                            } else {
                                Log.d(XorCodec.decode(new byte[]{}, ""), String.format(XorCodec.decode(new byte[]{}, ""), billingResult.getResponseCode(), billingResult.getDebugMessage()));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Each call registers a new state listener; onConnected runs only on an OK setup and is not
     * retried on failure or after a disconnect.
     */
    public void startConnection(final Runnable onConnected) {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                final int responseCode = billingResult.getResponseCode();
                Log.d(XorCodec.decode(new byte[]{}, ""), XorCodec.decode(new byte[]{}, "") + responseCode);
                // Stored before the OK check, so a failed setup replaces an earlier OK and
                // isServiceReady turns false.
                setupResponseCode = responseCode;
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    serviceConnected = true;
                    if (onConnected != null) {
                        onConnected.run();
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Only the flag changes here; the next executeWhenConnected call reconnects before
                // running its work.
                serviceConnected = false;
            }
        });
    }

    /**
     * The runnable runs on the calling thread when connected, or later on the setup callback; if
     * setup fails it is dropped.
     */
    private void executeWhenConnected(final Runnable executeOnUiThread) {
        if (serviceConnected) {
            executeOnUiThread.run();
        } else {
            startConnection(executeOnUiThread);
        }
    }

    /**
     * Needs the first sku's cached SkuDetails for price and currency; without it, or without skus,
     * nothing is reported.
     */
    private void trackPurchaseEvent(Purchase purchase, String productId) {
        if (purchase == null) {
            return;
        }

        final ArrayList<String> skuList = purchase.getSkus();
        if (skuList.isEmpty()) {
            return;
        }

        final SkuDetails skuDetails = getSkuDetails(skuList.get(0));

        if (skuDetails == null) {
            return;
        }


        // The event name defaults to one fixed string and switches to another when productId
        // equals a given fixed value.
        String eventName = XorCodec.decode(new byte[]{}, "");
        if (TextUtils.equals(productId, XorCodec.decode(new byte[]{}, ""))) {
            eventName = XorCodec.decode(new byte[]{}, "");
        }

        // Micros are converted to units, so 1990000 micros becomes 1.99 in the SkuDetails
        // currency.
        final double valueInPrice = skuDetails.getPriceAmountMicros() / 1000000.0;
        final String currency = skuDetails.getPriceCurrencyCode();
        final String orderID = purchase.getOrderId();

        // Each reporter is wrapped separately, so a failure in revenue logging does not stop the
        // stats event.
        try {
            AttributionReporter.logRevenue(eventName, valueInPrice, currency, orderID);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The stats event uses BillingContext.activity rather than mActivity, so that static must
        // be set before any purchase is reported.
        try {
            StatsReporter.logEvent(BillingContext.activity.getApplicationContext(),
                    eventName,
                    skuDetails.getPrice() + XorCodec.decode(new byte[]{}, "") + currency + XorCodec.decode(new byte[]{}, "") + skuDetails.getPriceAmountMicros());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}

/*
 * Coordinates in-app and subscription purchases between the BillingHelper billing wrapper, server
 * requests sent through EventReporter, and ad and analytics reporting. When the connection comes
 * up it fetches the product catalog, hands the SKUs to BillingHelper and retries stored purchase
 * submissions. BillingHelper then calls back onReady, onPurchase and onMessage, which report
 * prices, submit signed purchases and verify them with the server. Server messages from EventBus
 * carry order statuses and purchase lists; these feed a consumed-orders file, an entitlement cache
 * and an expiry list that each TICK sweeps. attachActivity must run first, because it initialises
 * BillingHelper and registers for all four event types.
 */
package app.billing2;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import ads.tracking.AdEventDispatcher;
import ads.util.XorCodec;
import analytics.AppsTracker;
import app.callback.ResultCallback;
import app.config4.SessionManager;
import app.event.EventBus;
import app.event.EventListener;
import app.event.EventType;
import app.message.EventData;
import app.model.ItemList;
import app.model.ResponseInfo;
import app.request.ConsumeRequest;
import app.request.PendingPurchase;
import app.request.ProductQuery;
import app.request.PurchaseRequest;
import app.request.VerifyPurchase;
import app.response.ConsumeResponse;
import app.response.PendingPurchaseResponse;
import app.response.ProductListResponse;
import app.response.PurchaseResponse;
import app.response.VerifyResponse;
import app.tracking.EventReporter;
import com.google.gson.reflect.TypeToken;
import app.util2.AppHelper;
import app.util2.DebugLog;
import billing2.BillingCallback;
import billing2.BillingHelper;
import net.melroro.ConnectionMonitor;

import com.appsflyer.AppRuntime;
import com.appsflyer.SubscriptionInfo;
import com.appsflyer.LogUtil;
import com.appsflyer.ProductInfo;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class BillingManager implements EventListener, BillingCallback {

    /**
     * Lazily created by getInstance; there is no other shared reference.
     */
    private static BillingManager instance;
    /**
     * Server catalog set only by handleProductResponse; null until a successful product query, so
     * findItemId and onReady do nothing before then.
     */
    private ProductListResponse.Catalog catalog;
    /**
     * Purchase-list items keyed by productId as received from the server, consulted by
     * verifyPurchase to skip server verification while an entry is unexpired.
     */
    private final Map<String, ItemList.Item> purchaseCache;
    /**
     * Items whose expireTime had not passed when added; removeExpiredPurchases drops them once
     * server time passes it and triggers a billing refresh.
     */
    private final List<ItemList.Item> expiringPurchases;
    private static String TAG = "";
    /**
     * Purchase payloads keyed by the order id read from their signed data, held until the server
     * acknowledges them; saved on pause and merged back on resume.
     */
    private final Map<String, PendingPurchase.Payload> pendingRequests;
    private final boolean enabled; 
    static
    {
        TAG = XorCodec.xorToString(new byte[]{}, "");
    }

    public BillingManager() {
        enabled = false;
        pendingRequests = new HashMap<>();
        expiringPurchases = new LinkedList<>();
        purchaseCache = new HashMap<>();
    }

    /**
     * Not synchronized, so the single instance is only guaranteed when the first call comes from
     * one thread.
     */
    public static BillingManager getInstance() {
        if (instance == null) {
            instance = new BillingManager();
        }
        return instance;
    }

    public void init() {
    }

    /**
     * Initialises BillingHelper with this object as its callback, then subscribes to the four
     * event types handled in onEvent; without this no billing callbacks or server messages arrive.
     */
    public void attachActivity(Activity activity) {
        BillingHelper.init(activity, this);
        EventBus.getInstance().register(this, EventType.BILLING_UPDATE);
        EventBus.getInstance().register(this, EventType.SERVER_MESSAGE);
        EventBus.getInstance().register(this, EventType.CONNECTION_CHANGED);
        EventBus.getInstance().register(this, EventType.TICK);
    }

    public boolean isBillingInitSuccess() {
        return BillingHelper.isBillingInitSuccess();
    }

    /**
     * Merges the pending payloads saved by onPause back into the in-memory map.
     */
    public void onResume(Activity activity) {
        this.restorePendingRequests();
    }

    /**
     * Writes pending payloads to a file and clears the map, so they survive the process and are
     * not duplicated by the next onResume merge.
     */
    public void onPause(Activity activity) {
        this.savePendingRequests();
    }

    /**
     * Registers the purchase with the server before billing starts: the SKU is mapped to its
     * catalog id, a PurchaseRequest is sent, and the billing flow launches only when the reply has
     * code 0 and non-null data.
     */
    public void launchBillingFlow(final String sku) {
        boolean subscribed = BillingHelper.isSubscribed(sku);
        // The tracker event name depends on whether BillingHelper reports the SKU as a
        // subscription; the same flag picks which catalog list findItemId searches.
        String tracker = XorCodec.xorToString(new byte[]{}, "");
        if (subscribed) {
            tracker = XorCodec.xorToString(new byte[]{}, "");
        }
        final long skuId = this.findItemId(sku, subscribed);
        // findItemId returns -1 when the catalog is not loaded or holds no matching SKU, so no
        // request is sent.
        if (skuId < 0) {
            Log.e(BillingManager.TAG, XorCodec.xorToString(new byte[]{}, ""));
            return;
        }
        PurchaseRequest request = new PurchaseRequest();
        request.itemId = skuId;
        EventReporter.getInstance().send(tracker, request, new ResultCallback() {
            @Override
            public void onResult(EventData event) {
                if (!TextUtils.isEmpty(event.body)) {
                    String json = event.body;
                    PurchaseResponse resp = com.appsflyer.GsonHolder.getGson().fromJson(json, PurchaseResponse.class);
                    if (resp.code != 0) {
                        Log.e(XorCodec.xorToString(new byte[]{}, ""), resp.message);
                        return;
                    }
                    if (resp.data == null) {
                        return;
                    }
                    BillingHelper.launchBillingFlow(sku);
                }
            }
        });
    }

    /**
     * Consumption from outside always checks the consumed-orders file first, so an order already
     * recorded is never sent twice.
     */
    public void consumeBillingIapPurchase(final String orderId) {
        this.consumePurchase(orderId, true);
    }

    @Override
    public void onEvent(EventType type, Object data) {
        switch (type) {
            // Each tick sweeps expired entitlements.
            case TICK:
                this.removeExpiredPurchases();
                break;

            case SERVER_MESSAGE:
                EventData event = (EventData) data;
                // Handler failures are caught so one malformed server message cannot break event
                // dispatch; the message is reported with the exception text.
                try {
                    String eventId = event.eventId;
                    // The event id selects between an order-status update and a purchase-list
                    // push; any other id is ignored.
                    if (eventId.equals(XorCodec.xorToString(new byte[]{}, ""))) {
                        this.handleOrderStatus(event.body);
                    } else if (eventId.equals(XorCodec.xorToString(new byte[]{}, ""))) {
                        this.handlePurchaseList(event.body);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    com.appsflyer.StatsReporter.reportError(XorCodec.xorToString(new byte[]{}, "") + e.getMessage());
                }
                break;

            case CONNECTION_CHANGED:
                this.onConnectionChanged((ConnectionMonitor.State) data);
                break;

            default:
                break;
        }
    }

    @Override
    public void onError(int resultCode) {

    }

    /**
     * Called when BillingHelper is ready; it builds one ProductInfo for each catalog product whose
     * SKU has a non-empty store price, reporting in-app and subscription lists through separate
     * dispatcher calls. Products without skuInfo or price are skipped, and a null catalog list
     * sends nothing for that type.
     */
    @Override
    public void onReady() {
        if (catalog == null) {
            return;
        }
        ProductListResponse.Catalog cat = catalog;
        List<ProductInfo> items;
        String price;
        if (cat.inAppProducts != null) {
            items = new LinkedList<>();
            for (ProductListResponse.Product item : cat.inAppProducts) {
                price = null;
                if (item.skuInfo != null) {
                    price = BillingHelper.getSkuPrice(item.skuInfo.productId);
                }
                if (!TextUtils.isEmpty(price)) {
                    ProductInfo m = new ProductInfo();
                    m.id = item.skuInfo.productId;
                    m.ahe = price;
                    m.ahf = BillingHelper.getSkuTitle(item.skuInfo.productId);
                    m.type = XorCodec.xorToString(new byte[]{}, "");
                    items.add(m);
                }
            }
            AdEventDispatcher.getInstance().reportEvents(items);
        }

        if (cat.subscriptionProducts != null) {
            items = new LinkedList<>();
            for (ProductListResponse.Product item : cat.subscriptionProducts) {
                price = null;
                if (item.skuInfo != null) {
                    price = BillingHelper.getSkuPrice(item.skuInfo.productId);
                }
                if (!TextUtils.isEmpty(price)) {
                    ProductInfo m = new ProductInfo();
                    m.id = item.skuInfo.productId;
                    m.ahe = price;
                    m.ahf = BillingHelper.getSkuTitle(item.skuInfo.productId);
                    m.type = XorCodec.xorToString(new byte[]{}, "");
                    items.add(m);
                }
            }
            AdEventDispatcher.getInstance().reportSessionEvents(items);
        }
    }

    /**
     * A purchase message from BillingHelper is verified; failures are only printed.
     */
    @Override
    public void onMessage(String json) {

        Log.v(BillingManager.TAG, XorCodec.xorToString(new byte[]{}, ""));
        try {
            this.verifyPurchase(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A new signed purchase is submitted to the server and tracked until acknowledged.
     */
    @Override
    public void onPurchase(String json, String signature) {

        Log.v(BillingManager.TAG, XorCodec.xorToString(new byte[]{}, ""));
        this.submitPendingPurchase(json, signature);
    }

    /**
     * Linear search of the in-app or subscription list for a product whose skuInfo.productId
     * equals sku, returning its catalog id or -1.
     */
    private long findItemId(String sku, boolean subscription) {
        if (catalog == null) {
            return -1;
        }
        List<ProductListResponse.Product> items = catalog.inAppProducts;
        if (subscription) {
            items = catalog.subscriptionProducts;
        }
        if (!(items == null || items.size() <= 0)) {
            int i = 0;
            while (i < items.size()) {
                ProductListResponse.Product item = items.get(i);
                if (item.skuInfo != null && TextUtils.equals(item.skuInfo.productId, sku)) {
                    return item.id;
                }
                i++;
            }
        }
        return -1;
    }

    /**
     * When check is true an order already in the consumed-orders file is skipped. The id must
     * parse as a non-negative long: "12345" becomes 12345, while "abc" throws, is caught, leaves
     * -1 and stops with an error log.
     */
    private void consumePurchase(final String orderId, boolean check) {
        HashSet<String> consumes = this.loadConsumedOrders();
        if (check && consumes.contains(orderId)) {
            return;
        }

        long rawId = -1;
        try {
            rawId = Long.parseLong(orderId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (rawId < 0) {
            Log.e(BillingManager.TAG, XorCodec.xorToString(new byte[]{}, ""));
            return;
        }
        // The order is recorded as consumed before the request is sent, so a failed or rejected
        // request is not retried through this path.
        consumes.add(orderId);
        this.saveConsumedOrders(consumes);
        ConsumeRequest req = new ConsumeRequest();
        req.id = rawId;
        EventReporter.getInstance().send(XorCodec.xorToString(new byte[]{}, ""), req, new ResultCallback() {
            @Override
            public void onResult(EventData event) {
                if (!TextUtils.isEmpty(event.body)) {
                    String json = event.body;
                    ConsumeResponse resp = com.appsflyer.GsonHolder.getGson().fromJson(json, ConsumeResponse.class);
                    if (resp.code != 0) {
                        Log.e(XorCodec.xorToString(new byte[]{}, ""), resp.message);
                        return;
                    }
                }
            }
        });
    }

    /**
     * Returns the consumed-order ids stored in a file as JSON; a missing file, bad JSON or null
     * result all give an empty set.
     */
    private HashSet<String> loadConsumedOrders() {
        try {
            String json = AppHelper.readFile(AppRuntime.getContext(), XorCodec.xorToString(new byte[]{}, ""), true);

            Type type = new TypeToken<Set<String>>() {
            }.getType();
            HashSet<String> ids = (HashSet<String>) com.appsflyer.GsonHolder.getGson().fromJson(json, type);
            if (ids == null) {
                ids = new HashSet<>();
            }
            return ids;
        } catch (Exception e) {

        }
        return new HashSet<>();
    }

    /**
     * Overwrites the file with the whole set; write errors are swallowed.
     */
    private void saveConsumedOrders(HashSet<String> ids) {
        try {
            AppHelper.writeFile(AppRuntime.getContext(), XorCodec.xorToString(new byte[]{}, ""), com.appsflyer.GsonHolder.getGson().toJson(ids), true);
        } catch (Exception e) {

        }
    }

    /**
     * Only the transition to CONNECTED triggers a catalog query; other states are ignored.
     */
    private void onConnectionChanged(ConnectionMonitor.State state) {
        if (state == ConnectionMonitor.State.CONNECTED) {
            this.queryInventory();
        }
    }

    /**
     * Asks the server for the product catalog with two fixed keys; a non-empty reply goes to
     * handleProductResponse.
     */
    private void queryInventory() {
        ProductQuery query = new ProductQuery();
        List<String> products = new LinkedList<>();
        products.add(XorCodec.xorToString(new byte[]{}, ""));
        products.add(XorCodec.xorToString(new byte[]{}, ""));
        query.keys = products;
        EventReporter.getInstance().send(XorCodec.xorToString(new byte[]{}, ""), query, new ResultCallback() {
            @Override
            public void onResult(EventData event) {
                if (!TextUtils.isEmpty(event.body)) {
                    BillingManager.this.handleProductResponse(event.body);
                }
            }
        });
    }

    /**
     * Stores the catalog, then builds SKU arrays the same size as each product list. A product
     * without skuInfo leaves a null slot, so three products with the second lacking it give [a,
     * null, c].
     */
    private void handleProductResponse(String json) {
        ProductListResponse resp = com.appsflyer.GsonHolder.getGson().fromJson(json, ProductListResponse.class);
        if (resp.code != 0) {
            Log.e(BillingManager.TAG, resp.message);
            return;
        }
        if (resp.data == null) {
            return;
        }
        this.catalog = resp.data;
        List<ProductListResponse.Product> inAppProducts = (catalog).inAppProducts;
        List<ProductListResponse.Product> subProducts = (catalog).subscriptionProducts;
        String[] inappSkus = null;
        String[] subSkus = null;
        if (inAppProducts != null && inAppProducts.size() > 0) {
            inappSkus = new String[inAppProducts.size()];
            for (int i = 0; i < inAppProducts.size(); i++) {
                if (inAppProducts.get(i).skuInfo != null) {
                    inappSkus[i] = inAppProducts.get(i).skuInfo.productId;
                }
            }
        }
        if (subProducts != null && subProducts.size() > 0) {
            subSkus = new String[subProducts.size()];
            for (int i = 0; i < subProducts.size(); i++) {
                if (subProducts.get(i).skuInfo != null) {
                    subSkus[i] = subProducts.get(i).skuInfo.productId;
                }
            }
        }
        // Purchases are queried only when at least one list exists; the session expire time is set
        // as developer payload beforehand so it accompanies that query.
        if (inappSkus != null || subSkus != null) {
            BillingHelper.setDeveloperPayload(SessionManager.getInstance().getExpireTime() + "");
            BillingHelper.queryPurchases(inappSkus, subSkus);
        }
        // Refresh and the retry of pending submissions run even when the catalog lists are empty.
        BillingHelper.refresh();
        this.retryPendingPurchases();
    }

    /**
     * Reads an order id from the signed purchase JSON; a matching cached item that has not expired
     * is added to the expiry list and verification stops there. Any parse failure falls through to
     * server verification.
     */
    private void verifyPurchase(String json) {
        Log.v(BillingManager.TAG, XorCodec.xorToString(new byte[]{}, ""));
        DebugLog.logVerbose(BillingManager.TAG, XorCodec.xorToString(new byte[]{}, "") + json);
        try {
            String orderId = new JSONObject(json).getString(XorCodec.xorToString(new byte[]{}, ""));
            if (this.purchaseCache != null && !this.purchaseCache.isEmpty()) {
                ItemList.Item item = this.purchaseCache.get(orderId);
                // A still valid cached entitlement skips the server verification
                if (item != null && item.expireTime >= ServerClock.getInstance().getServerTime()) {
                    Log.v(BillingManager.TAG, XorCodec.xorToString(new byte[]{}, ""));
                    this.addExpiringPurchase(item);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // One analytics event counts the attempt, another counts a successful send, and a third
        // counts a verify reply with code 0.
        AppsTracker.logEventWithValueFlag(XorCodec.xorToString(new byte[]{}, ""), 1, true);
        VerifyPurchase req = new VerifyPurchase();
        req.request = new VerifyPurchase.Request();
        req.request.signedData = json;
        boolean sendState = EventReporter.getInstance().send(XorCodec.xorToString(new byte[]{}, ""), req, new ResultCallback() {
            @Override
            public void onResult(EventData event) {
                if (!TextUtils.isEmpty(event.body)) {
                    String json = event.body;
                    VerifyResponse resp = com.appsflyer.GsonHolder.getGson().fromJson(json, VerifyResponse.class);
                    if (resp.code != 0) {
                        Log.e(XorCodec.xorToString(new byte[]{}, ""), resp.message);
                        return;
                    }

                    AppsTracker.logEventWithValueFlag(XorCodec.xorToString(new byte[]{}, ""), 1, true);
                }
            }
        });
        if (sendState) {
            AppsTracker.logEventWithValueFlag(XorCodec.xorToString(new byte[]{}, ""), 1, true);
        }
    }

    /**
     * Builds a payload from the signed data, its signature and the app package name. The order id
     * is read from the signed JSON; when non-empty the payload is stored in pendingRequests and
     * removed only on a reply with code 0, so unacknowledged submissions are retried after the
     * next catalog load.
     */
    private void submitPendingPurchase(String signedData, String signature) {
        Log.v(BillingManager.TAG, XorCodec.xorToString(new byte[]{}, ""));
        AppsTracker.logEventWithValueFlag(XorCodec.xorToString(new byte[]{}, ""), 1, true);
        try {
            PendingPurchase.Payload payload = new PendingPurchase.Payload();
            payload.signedData = signedData;
            payload.signature = signature;
            payload.packageName = com.appsflyer.AppRuntime.getContext().getPackageName();
            String tmpVid = null;
            try {
                JSONObject object = new JSONObject(signedData);
                // If the signed data is not valid JSON, tmpVid stays null; the request is still
                // sent but nothing is kept for retry.
                tmpVid = object.optString(XorCodec.xorToString(new byte[]{}, ""), "");
                object.optString(XorCodec.xorToString(new byte[]{}, ""), "");
                if (!TextUtils.isEmpty(tmpVid)) {
                    this.pendingRequests.put(tmpVid, payload);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            PendingPurchase req = new PendingPurchase();
            req.payload = payload;
            final String orderId = tmpVid;
            boolean sendState = EventReporter.getInstance().send(XorCodec.xorToString(new byte[]{}, ""), req, new ResultCallback() {
                @Override
                public void onResult(EventData event) {
                    if (!TextUtils.isEmpty(event.body)) {
                        String json = event.body;
                        PendingPurchaseResponse resp = com.appsflyer.GsonHolder.getGson().fromJson(json, PendingPurchaseResponse.class);
                        if (resp.code != 0) {
                            Log.e(XorCodec.xorToString(new byte[]{}, ""), resp.message);
                            return;
                        }
                        AppsTracker.logEventWithValueFlag(XorCodec.xorToString(new byte[]{}, ""), 1, true);

                        if (!TextUtils.isEmpty(orderId)) {
                            pendingRequests.remove(orderId);
                        }
                    }
                }
            });
            if (sendState) {
                AppsTracker.logEventWithValueFlag(XorCodec.xorToString(new byte[]{}, ""), 1, true);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Status 1 reports a revenue event for the order unless its id is already in the
     * consumed-orders file; status 3 removes the pending submission whose order id is read from
     * the embedded signed data; any other status is only logged.
     */
    private void handleOrderStatus(String s) {
        ResponseInfo info = com.appsflyer.GsonHolder.getGson().fromJson(s, ResponseInfo.class);
        String orderId;
        List<com.appsflyer.PurchaseInfo> orders;
        com.appsflyer.PurchaseInfo order;
        if (info.status == 1) {
            Log.v(BillingManager.TAG, XorCodec.xorToString(new byte[]{}, ""));
            HashSet<String> consumes = this.loadConsumedOrders();
            orderId = "" + info.id;
            if (consumes.contains(orderId)) {
                Log.v(BillingManager.TAG, XorCodec.xorToString(new byte[]{}, "") + info.id);
                com.appsflyer.StatsReporter.reportError(XorCodec.xorToString(new byte[]{}, "") + info.id);
                return;
            }
            orders = new LinkedList<>();
            order = new com.appsflyer.PurchaseInfo();
            order.id = info.details.productId;
            order.orderId = "" + info.id;
            orders.add(order);
            Log.v(BillingManager.TAG, XorCodec.xorToString(new byte[]{}, ""));
            AdEventDispatcher.getInstance().reportRevenueEvents(orders);
            return;
        } else if (info.status == 3) {
            Log.v(BillingManager.TAG, XorCodec.xorToString(new byte[]{}, ""));
            try {
                // signedData is re-serialised with Gson before being parsed as a JSONObject, so
                // the order id can be read whatever form that field arrives in.
                JSONObject object = new JSONObject(com.appsflyer.GsonHolder.getGson().toJson(info.details.purchase.signedData));
                String orderId2 = object.optString(XorCodec.xorToString(new byte[]{}, ""));
                if (this.pendingRequests != null) {
                    this.pendingRequests.remove(orderId2);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.v(BillingManager.TAG, XorCodec.xorToString(new byte[]{}, "") + info.status);
        }
    }

    /**
     * Each pushed item becomes a SubscriptionInfo for reporting, replaces any cached item with the
     * same productId, and joins the expiry list if not yet expired.
     */
    private void handlePurchaseList(String s) {
        ItemList list = com.appsflyer.GsonHolder.getGson().fromJson(s, ItemList.class);
        if (list != null && list.items != null) {
            List<SubscriptionInfo> devices = new LinkedList<>();
            SubscriptionInfo device;
            for (ItemList.Item item : list.items) {
                device = new SubscriptionInfo();
                device.id = item.productId;
                device.expireTime = item.expireTime;
                devices.add(device);
                this.purchaseCache.put(item.productId, item);
                this.addExpiringPurchase(item);
            }
            Log.v(BillingManager.TAG, XorCodec.xorToString(new byte[]{}, ""));
            AdEventDispatcher.getInstance().reportDeviceEvents(devices);
        }
    }

    /**
     * Adds under the list's lock only when expireTime is not before server time; an item with
     * expireTime 1000 at server time 1000 is kept, at 1001 it is only logged.
     */
    private void addExpiringPurchase(ItemList.Item item) {
        if (item != null) {
            synchronized (this.expiringPurchases) {
                if (item.expireTime >= ServerClock.getInstance().getServerTime()) {
                    this.expiringPurchases.add(item);
                    LogUtil.d(BillingManager.TAG, XorCodec.xorToString(new byte[]{}, "") + item.productId);
                } else {
                    LogUtil.d(BillingManager.TAG, XorCodec.xorToString(new byte[]{}, "") + item.productId);
                }
            }
        }
    }

    /**
     * Drops each item whose expireTime is before server time, for example 1000 against 1001, and
     * refreshes billing once if anything was removed.
     */
    private void removeExpiredPurchases() {
        try {
            if (this.expiringPurchases.size() <= 0) {
                return;
            }
            Iterator<ItemList.Item> iterator = this.expiringPurchases.iterator();
            boolean bShouldRefresh = false;
            while (iterator.hasNext()) {
                ItemList.Item item = iterator.next();
                if (item.expireTime < ServerClock.getInstance().getServerTime()) {
                    bShouldRefresh = true;
                    iterator.remove();
                }
            }
            if (bShouldRefresh) {
                BillingHelper.refresh();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Iterates a copy of the map because submitPendingPurchase puts the payload back under the
     * same order id; each entry is removed from the live map first so only unacknowledged
     * submissions remain afterwards.
     */
    private void retryPendingPurchases() {
        if (this.pendingRequests != null && !this.pendingRequests.isEmpty()) {
            Iterator<?> it = new HashMap<>(this.pendingRequests).entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                this.pendingRequests.remove(entry.getKey());
                PendingPurchase.Payload payload = (PendingPurchase.Payload) entry.getValue();
                Log.v(BillingManager.TAG, XorCodec.xorToString(new byte[]{}, ""));
                this.submitPendingPurchase(payload.signedData, payload.signature);
                it.remove();
            }
        }
    }

    /**
     * Reads the saved payload map from a file; empty content, a null or empty map and any
     * exception leave pendingRequests unchanged.
     */
    private void restorePendingRequests()
    {
        try {
            String json = AppHelper.readFile(AppRuntime.getContext(), XorCodec.xorToString(new byte[]{}, ""), true);

            if (!TextUtils.isEmpty(json)) {
                Type type = new TypeToken<HashMap<String, PendingPurchase.Payload>>() {
                }.getType();
                HashMap<String, PendingPurchase.Payload> map = (HashMap<String, PendingPurchase.Payload>) com.appsflyer.GsonHolder.getGson().fromJson(json, type);
                if (map != null) {
                    if (!map.isEmpty()) {
                        this.pendingRequests.putAll(map);
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * The map is cleared only after the file write returns, so an exception before that keeps the
     * entries in memory.
     */
    private void savePendingRequests()
    {
        try {
            if (this.pendingRequests == null) {
                return;
            }
            String json = com.appsflyer.GsonHolder.getGson().toJson(this.pendingRequests);
            if (TextUtils.isEmpty(json)) {
                return;
            }
            AppHelper.writeFile(AppRuntime.getContext(), XorCodec.xorToString(new byte[]{}, ""), json, true);
            this.pendingRequests.clear();
        } catch (Exception ignored) {
        }
    }
}

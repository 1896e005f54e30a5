/*
 * Tracks in-app purchases: it bridges a billing helper's callbacks, an event bus and a local data
 * store, and reports product and purchase details to ad and analytics trackers. After attach, an
 * ACTION event refreshes the SKU lists from remote config, queries purchases and retries pending
 * orders. Each purchase from onPurchase is stored and also kept in pendingOrders until a result
 * message with code 200 or -1 drops it. onPause writes pendingOrders to a file and clears it, and
 * onResume reads them back. The offer list held by ConsentManager is read by onMessage,
 * findItemById and syncPurchases; syncPurchases reports subscriptions and unreported one-time
 * purchases and prunes the file of consumed ids.
 */
package app.billing;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import app.events.EventBus;
import app.events.EventListener;
import events.EventType;
import app.model2.AppData;
import app.model2.CountData;
import app.model2.OrderData;
import app.remote.ConfigResponse;
import app.remote.OffersResponse;
import app.state.ConsentManager;
import app.state.RemoteConfig;
import app.state.UserSession;
import store.ActionEvent;
import store.DataStore;
import app.util2.AppHelper;
import app.util2.DebugLog;
import ads.tracking.AdEventDispatcher;
import ads.util.XorCodec;
import analytics.AppsTracker;
import billing2.BillingCallback;
import billing2.BillingHelper;
import messages.ObjectMessage;

import com.appsflyer.SubscriptionInfo;
import com.appsflyer.LogUtil;
import com.appsflyer.ProductInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseManager implements EventListener, BillingCallback {
    /**
     * Created lazily by the first getInstance call, and all of the mutable state below lives on
     * this one object.
     */
    private static PurchaseManager instance;

    private static String TAG = XorCodec.xorToString(new byte[]{}, "");

    /**
     * Null until refreshProducts sees a remote config with lists present; onReady reads it, so
     * onReady reports nothing before the first such refresh.
     */
    public ConfigResponse.ConfigLists config;

    /**
     * Keyed by a value taken from the appName JSON in recordOrder. An entry leaves the map on a
     * result of 200 or -1, when it is retried, or when onPause saves and clears the map.
     */
    private Map<String, AppData> pendingOrders = new HashMap<>();
    /**
     * Holds items whose ttl has not yet passed, ordered by when they were last touched, with no
     * duplicates. expireItems prunes it.
     */
    private final List<OffersResponse.OfferItem> expiringItems = new LinkedList<>();

    public static PurchaseManager getInstance() {
        if (instance == null) {
            instance = new PurchaseManager();
        }
        return instance;
    }

    /**
     * Records an id once only: it returns early if the id is already in the consumed file. The id
     * is added to the file only after the store succeeds, so a failed store leaves it unrecorded
     * and a later call can try again.
     */
    public void consumeBillingIapPurchase(String sdkVersion) {
        HashSet<String> consumedIds = loadConsumedIds();
        if (consumedIds.contains(sdkVersion)) return;
        CountData req = new CountData();
        req.data.sdkVersion = sdkVersion;
        boolean store = DataStore.getInstance().store(req);
        if (store) {
            consumedIds.add(sdkVersion);
            saveConsumedIds(consumedIds);
        }
    }

    /**
     * Returns an empty set when the file is missing, cannot be parsed or parses to null, so
     * callers always get a set they can change.
     */
    private HashSet<String> loadConsumedIds() {
        try {
            String text = AppHelper.readFile(com.appsflyer.AppRuntime.getContext(), XorCodec.xorToString(new byte[]{}, ""), true);
            HashSet set = (HashSet) com.appsflyer.GsonHolder.getGson().fromJson(text, new com.google.gson.reflect.TypeToken<Set<String>>() {
            }.getType());
            if (set == null) {
                return new HashSet<>();
            }
            return set;
        } catch (Exception e) {
            return new HashSet<>();
        }
    }

    /**
     * Overwrites the whole file with the set as a JSON array and returns false on any exception;
     * no caller in this class checks the result.
     */
    private boolean saveConsumedIds(HashSet<String> ids) {
        try {
            String json = com.appsflyer.GsonHolder.getGson().toJson(ids);
            AppHelper.writeFile(com.appsflyer.AppRuntime.getContext(), XorCodec.xorToString(new byte[]{}, ""), json, true);
            return true;
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * Must run before billing callbacks or bus events can reach this object, since it registers
     * this object as the billing callback and subscribes it to all three event types handled in
     * onEvent.
     */
    public void attach(Activity activity) {
        BillingHelper.init(activity, this);

        EventBus.getInstance().subscribe(this, EventType.MESSAGE);
        EventBus.getInstance().subscribe(this, EventType.ACTION);
        EventBus.getInstance().subscribe(this, EventType.SYNC_PURCHASES);
    }

    /**
     * Compares ttl scaled by 1000 with server time. Example: ttl 100 against server time 90,000
     * gives 100,000 >= 90,000, so the item is still live. A live item is removed and then added
     * again, which moves it to the end without duplicating it; an expired item leaves the list
     * untouched.
     */
    private void touchItem(OffersResponse.OfferItem item) {
        if (item.ttl * 1000L >= ServerClock.getInstance().getServerTime()) {
            expiringItems.remove(item);
            expiringItems.add(item);
            LogUtil.d(TAG, XorCodec.xorToString(new byte[]{}, "") + item.id);

        } else {
            LogUtil.d(TAG, XorCodec.xorToString(new byte[]{}, "") + item.id);

        }
    }

    @Override
    public void onMessage(String message) {
        Log.v(TAG, XorCodec.xorToString(new byte[]{}, ""));
        boolean submitted = false;
        try {
            JSONObject partial = new JSONObject(message);
            // getString throws when the key is absent; the catch below swallows it, so such a
            // message submits nothing.
            String sku = partial.getString(XorCodec.xorToString(new byte[]{22, 75, 86, 86, 65, 6, 18, 112, 93}, ""));
            List<OffersResponse.OfferItem> offers = null;
            if (ConsentManager.getInstance().consentState != null &&
                    ConsentManager.getInstance().consentState.items != null) {
                offers = ConsentManager.getInstance().consentState.items;
            }
            if (offers == null || offers.size() == 0) {
                Log.v(TAG, XorCodec.xorToString(new byte[]{}, ""));
                submitPurchase(partial);
            } else {
                OffersResponse.OfferItem item = findItemById(sku);
                if (item == null) {
                    Log.v(TAG, XorCodec.xorToString(new byte[]{}, ""));
                    submitPurchase(partial);
                } else if ((item.ttl * 1000L) < ServerClock.getInstance().getServerTime()) {
                    Log.v(TAG, XorCodec.xorToString(new byte[]{}, ""));
                    submitPurchase(partial);
                } else {
                    Log.v(TAG, XorCodec.xorToString(new byte[]{}, ""));
                    touchItem(item);
                }
            }
            boolean submitted_orig = (offers == null || offers.size() == 0) ? true : submitted;
            LogUtil.d(TAG, XorCodec.xorToString(new byte[]{}, "") + submitted_orig);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(int responseCode) {

    }


    @Override
    public void onPurchase(String appName, String versionName) {
        Log.v(TAG, XorCodec.xorToString(new byte[]{}, ""));
        recordOrder(appName, versionName);
    }

    @Override
    public void onReady() {
        if (this.config != null) {
            if (this.config.secondary != null) {
                List<ProductInfo> products = new LinkedList<>();
                for (ConfigResponse.NamedItem item : this.config.secondary) {
                    String product = item.value;
                    String price = BillingHelper.getSkuPrice(product);
                    if (TextUtils.isEmpty(price)) {
                        continue;
                    }
                    ProductInfo event = new ProductInfo();
                    event.id = product;
                    event.ahe = price;
                    event.ahf = BillingHelper.getSkuTitle(product);
                    event.type = XorCodec.xorToString(new byte[]{}, "");
                    products.add(event);
                }
                AdEventDispatcher.getInstance().reportEvents(products);
            }
            if (this.config.primary != null) {
                List<ProductInfo> products = new LinkedList<>();
                for (ConfigResponse.NamedItem item : this.config.primary) {
                    String product = item.value;
                    String price = BillingHelper.getSkuPrice(product);
                    if (TextUtils.isEmpty(price)) {
                        continue;
                    }
                    ProductInfo event = new ProductInfo();
                    event.id = product;
                    event.ahe = price;
                    event.ahf = BillingHelper.getSkuTitle(product);
                    event.type = XorCodec.xorToString(new byte[]{}, "");
                    products.add(event);
                }
                AdEventDispatcher.getInstance().reportSessionEvents(products);
            }
        }
    }

    private void handleAction(ActionEvent.Action action) {
        // Only the gen action triggers a refresh; every other action is ignored.
        switch (action) {
            case gen:
                this.refreshProducts();
                break;

            default:
                break;
        }
    }

    /**
     * Keeps the previous config when the remote one has no lists. A null SKU list becomes a null
     * array passed to queryPurchases. The billing refresh and the retry of pending orders run even
     * when there is no config.
     */
    private void refreshProducts() {
        ConfigResponse.ConfigWrapper remoteConfig = RemoteConfig.getInstance().getRemoteConfig();
        ConfigResponse.ConfigLists configLists = null;
        if (remoteConfig != null && remoteConfig.config != null && remoteConfig.config.lists != null) {
            configLists = remoteConfig.config.lists;
            this.config = configLists;
        }
        if (configLists != null) {
            String inAppSkus[] = null;
            if (configLists.primary != null) {
                inAppSkus = new String[configLists.primary.size()];
                for (int i = 0; i < configLists.primary.size(); i++) {
                    inAppSkus[i] = configLists.primary.get(i).value;
                }
            }
            String subsSkus[] = null;
            if (configLists.secondary != null) {
                subsSkus = new String[configLists.secondary.size()];
                for (int i = 0; i < configLists.secondary.size(); i++) {
                    subsSkus[i] = configLists.secondary.get(i).value;
                }
            }
            // Set before queryPurchases is called, in that order.
            BillingHelper.setDeveloperPayload(UserSession.getInstance().getConversionData().developerPayload);
            BillingHelper.queryPurchases(subsSkus, inAppSkus);
        }
        BillingHelper.refresh();

        retryPendingOrders();
    }

    /**
     * @param jsonObject 调用onMessage发起的内购。
     */
    private void submitPurchase(JSONObject jsonObject) {
        // Copies four optional fields, with absent ones becoming empty strings. It logs one
        // counter before the store and a second only when the store succeeds, so the difference
        // between the two counts is the number of failed stores.
        Log.v(TAG, XorCodec.xorToString(new byte[]{}, ""));
        AppsTracker.logEventWithValueFlag(XorCodec.xorToString(new byte[]{}, ""), 1, true);
        OrderData req = new OrderData();
        req.data.orderId = jsonObject.optString(XorCodec.xorToString(new byte[]{}, ""), "");
        req.data.packageName = jsonObject.optString(XorCodec.xorToString(new byte[]{}, ""), "");
        req.data.orderNote = jsonObject.optString(XorCodec.xorToString(new byte[]{}, ""), "");
        req.data.orderStatus = jsonObject.optString(XorCodec.xorToString(new byte[]{}, ""), "");
        boolean store = DataStore.getInstance().store(req);
        if (store) {
            AppsTracker.logEventWithValueFlag(XorCodec.xorToString(new byte[]{}, ""), 1, true);
        }
    }


    private void recordOrder(String appName, String versionName) {
        // The order is always stored. It also goes into pendingOrders when appName parses as JSON
        // and has a non-empty key value; a later order with the same key replaces the earlier
        // entry. When appName is not JSON, the order is stored but not kept for retry.
        Log.v(TAG, XorCodec.xorToString(new byte[]{}, ""));
        AppsTracker.logEventWithValueFlag(XorCodec.xorToString(new byte[]{}, ""), 1, true);
        AppData appData = new AppData();
        appData.data.appName = appName;
        appData.data.versionName = versionName;
        appData.data.packageName = com.appsflyer.AppRuntime.getContext().getPackageName();
        try {
            JSONObject jsonObject = new JSONObject(appData.data.appName);
            String unit = jsonObject.optString(XorCodec.xorToString(new byte[]{}, ""), "");
            if (!TextUtils.isEmpty(unit)) {
                pendingOrders.put(unit, appData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        boolean store = DataStore.getInstance().store(appData);
        if (store) {
            AppsTracker.logEventWithValueFlag(XorCodec.xorToString(new byte[]{}, ""), 1, true);
        }
    }

    /**
     * Scans the offer list in order and returns the first item whose id equals the argument. It
     * returns null when the list is missing, empty or has no match.
     */
    OffersResponse.OfferItem findItemById(String id) {
        List<OffersResponse.OfferItem> clone = null;
        if (ConsentManager.getInstance().consentState != null &&
                ConsentManager.getInstance().consentState.items != null) {
            clone = ConsentManager.getInstance().consentState.items;
        }
        if (clone == null || clone.size() == 0) {
            return null;
        }
        for (OffersResponse.OfferItem item : clone) {
            if (TextUtils.equals(item.id, id)) {
                return item;
            }
        }
        return null;
    }

    @Override
    public void onEvent(EventType eventType, Object eventData) {
        // Casts eventData according to the event type, so a publisher sending the wrong payload
        // type causes a ClassCastException here.
        switch (eventType) {
            case MESSAGE:
                dispatchCommand((ObjectMessage) eventData);
                break;

            case ACTION:
                handleAction((ActionEvent.Action) eventData);
                break;

            case SYNC_PURCHASES:
                syncPurchases();
                break;

            default:
                break;
        }

    }

    /**
     * Does nothing when there is no offer list. A subscribed item is reported with its expiry in
     * milliseconds and touched. Any other item counts as a one-time purchase keyed by item.key and
     * is reported only if that key is not yet in the consumed file. Example: the file holds {A,B}
     * and the unsubscribed keys are {B,C}; C is reported, A is pruned and {B} is saved. Keys
     * reported here are not added to the file; that happens in consumeBillingIapPurchase.
     */
    private void syncPurchases() {
        List<OffersResponse.OfferItem> clone = null;
        if (ConsentManager.getInstance().consentState != null &&
                ConsentManager.getInstance().consentState.items != null) {
            clone = ConsentManager.getInstance().consentState.items;
        }
        if (clone != null) {
            if (DebugLog.isDebugEnabled()) {
                Log.v(TAG, XorCodec.xorToString(new byte[]{}, "") + com.appsflyer.GsonHolder.getGson().toJson(clone));
            }
            List<com.appsflyer.SubscriptionInfo> expires = new LinkedList<>();
            List<com.appsflyer.PurchaseInfo> purchases = new LinkedList<>();
            final HashSet<String> consumedIds = loadConsumedIds();
            final Set<String> currConsumedIds = new HashSet<>();
            for (OffersResponse.OfferItem item : clone) {
                if (BillingHelper.isSubscribed(item.id)) {
                    com.appsflyer.SubscriptionInfo expire = new com.appsflyer.SubscriptionInfo();
                    expire.id = item.id;
                    // Scaled by 1000 to the same units as the server-time comparisons elsewhere in
                    // this class.
                    expire.expireTime = item.ttl * 1000L;
                    expires.add(expire);
                    touchItem(item);
                } else {
                    currConsumedIds.add(item.key);
                    if (!consumedIds.contains(item.key)) {
//                        一次性购买，且没有记录过。
                        com.appsflyer.PurchaseInfo purchase = new com.appsflyer.PurchaseInfo();
                        purchase.id = item.id;
                        purchase.orderId = item.key;
                        purchases.add(purchase);
                    }
                }
            }
//            全量更新去掉无用订单
            Iterator<String> iterator = consumedIds.iterator();
            while (iterator.hasNext()) {
                String next = iterator.next();
                if (!currConsumedIds.contains(next)) {
                    iterator.remove();
                }
            }
            saveConsumedIds(consumedIds);
            Log.v(TAG, XorCodec.xorToString(new byte[]{}, ""));
            AdEventDispatcher.getInstance().reportRevenueEvents(purchases);
            AdEventDispatcher.getInstance().reportDeviceEvents(expires);
        }
    }

    private void dispatchCommand(ObjectMessage message) {
        // Matches the type against exact strings and calls at most one handler; unmatched types
        // are ignored, and a null type throws NullPointerException.
        String type = message.type;
        if (type.equals(XorCodec.xorToString(new byte[]{}, ""))) {
            handleAck(message);
        } else if (type.equals(XorCodec.xorToString(new byte[]{}, ""))) {
            handleStatus(message);
        } else if (type.equals(XorCodec.xorToString(new byte[]{}, ""))) {
            expireItems(message.route);
        } else if (type.equals(XorCodec.xorToString(new byte[]{}, ""))) {
            handleResult(message);
        }
    }

    private void handleAck(ObjectMessage message) {
        try {
            JSONObject jsonObject = new JSONObject(message.route);
            if (jsonObject.has(XorCodec.xorToString(new byte[]{}, ""))) {
                return;
            }
        } catch (JSONException e) {
        }
    }

    /**
     * When the status object carries a code, it logs the code and counts code 0. Without a status
     * object, it logs another field if present. Parse errors are swallowed.
     */
    private void handleStatus(ObjectMessage message) {
        Log.v(TAG, XorCodec.xorToString(new byte[]{}, ""));
        try {
            JSONObject jsonObject = new JSONObject(message.route);
            if (jsonObject.has(XorCodec.xorToString(new byte[]{}, ""))) {
                JSONObject status = jsonObject.getJSONObject(XorCodec.xorToString(new byte[]{}, ""));
                if (status.has(XorCodec.xorToString(new byte[]{}, ""))) {
                    int code = status.getInt(XorCodec.xorToString(new byte[]{}, ""));
                    Log.v(TAG, XorCodec.xorToString(new byte[]{}, "") + code);
                    // 打点
                    if (code == 0) {
                        AppsTracker.logEventWithValueFlag(XorCodec.xorToString(new byte[]{}, ""), 1, true);
                    }
                }
            } else {
                if (jsonObject.has(XorCodec.xorToString(new byte[]{}, ""))) {
                    Log.v(TAG, XorCodec.xorToString(new byte[]{}, "") + jsonObject.getString(XorCodec.xorToString(new byte[]{}, "")));
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Codes 200 and -1 both remove the pending order named by the token, but only 200 logs the
     * success counter. Any other code is only logged, so that order stays pending and is retried
     * on the next refresh.
     */
    private void handleResult(ObjectMessage message) {
        Log.v(TAG, XorCodec.xorToString(new byte[]{}, ""));
        try {
            JSONObject jsonObject = new JSONObject(message.route);
            if (jsonObject.has(XorCodec.xorToString(new byte[]{}, ""))) {
                JSONObject purchase = jsonObject.getJSONObject(XorCodec.xorToString(new byte[]{}, ""));
                if (purchase.has(XorCodec.xorToString(new byte[]{}, ""))) {
                    int code = purchase.getInt(XorCodec.xorToString(new byte[]{}, ""));
                    if (code == 200) {
                        AppsTracker.logEventWithValueFlag(XorCodec.xorToString(new byte[]{}, ""), 1, true);
                        String token = purchase.optString(XorCodec.xorToString(new byte[]{}, ""), "");
                        if (!TextUtils.isEmpty(token)) {
                            Log.v(TAG, XorCodec.xorToString(new byte[]{}, "") + code);
                            pendingOrders.remove(token);
                        }
                    } else if (code == -1) {
                        String token = purchase.optString(XorCodec.xorToString(new byte[]{}, ""), "");
                        if (!TextUtils.isEmpty(token)) {
                            Log.v(TAG, XorCodec.xorToString(new byte[]{}, "") + code);
                            pendingOrders.remove(token);
                        }
                    } else {
                        Log.v(TAG, XorCodec.xorToString(new byte[]{}, "") + code);
                    }
                }
            } else {
                if (jsonObject.has(XorCodec.xorToString(new byte[]{}, ""))) {
                    Log.v(TAG, XorCodec.xorToString(new byte[]{}, "") + jsonObject.getString(XorCodec.xorToString(new byte[]{}, "")));
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Each entry is removed and then passed back through recordOrder, which stores it again and
     * puts it back under the same key if its appName still parses. An order therefore stays
     * pending until a result message removes it.
     */
    private void retryPendingOrders() {
        if (pendingOrders == null || pendingOrders.isEmpty()) return;
        // A copy is iterated because recordOrder puts entries back into pendingOrders during the
        // loop.
        Map<String, AppData> pendingOrdersTmp = new HashMap<>(pendingOrders);
        Iterator<Map.Entry<String, AppData>> it = pendingOrdersTmp.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, AppData> item = it.next();
            pendingOrders.remove(item.getKey());
            AppData appData = item.getValue();
            Log.v(TAG, XorCodec.xorToString(new byte[]{}, ""));
            recordOrder(appData.data.appName, appData.data.versionName);
            it.remove();
        }
    }

    /**
     * Merges the saved map into memory, and saved entries replace in-memory ones with the same
     * key. An empty file, a parse failure or an empty map leaves memory unchanged.
     */
    private void loadPendingOrders() {
        try {
            String strings = AppHelper.readFile(com.appsflyer.AppRuntime.getContext(), XorCodec.xorToString(new byte[]{}, ""), true);
            if (TextUtils.isEmpty(strings)) return;
            Map<String, AppData> savedOrders = (HashMap<String, AppData>) com.appsflyer.GsonHolder.getGson().fromJson(strings, new com.google.gson.reflect.TypeToken<HashMap<String, AppData>>() {
            }.getType());
            if (savedOrders == null || savedOrders.isEmpty()) return;
            pendingOrders.putAll(savedOrders);
        } catch (Exception e) {
        }
    }

    /**
     * Writes the whole map and then clears it in memory, so pending orders carry over from pause
     * to resume only through the file. Gson writes an empty map as "{}", which is not empty, so an
     * empty map still overwrites the file.
     */
    private void savePendingOrders() {
        try {
            if (pendingOrders == null) return;
            String json = com.appsflyer.GsonHolder.getGson().toJson(pendingOrders);
            if (!TextUtils.isEmpty(json)) {
                AppHelper.writeFile(com.appsflyer.AppRuntime.getContext(), XorCodec.xorToString(new byte[]{}, ""), json, true);
                pendingOrders.clear();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns early if the route JSON has the checked key; a route that does not parse goes on to
     * pruning. Items whose ttl has passed are removed, and the billing helper is refreshed only if
     * at least one was removed. Example: ttl 100 against server time 150,000 means the item is
     * removed.
     */
    private void expireItems(String route) {
        boolean isExpire = false;
        try {
            JSONObject jsonObject = new JSONObject(route);
            if (jsonObject.has(XorCodec.xorToString(new byte[]{}, ""))) {
                return;
            }
        } catch (JSONException e) {
        }
        Iterator<OffersResponse.OfferItem> iterator = expiringItems.iterator();
        while (iterator.hasNext()) {
            OffersResponse.OfferItem next = iterator.next();
            if (next.ttl * 1000L < ServerClock.getInstance().getServerTime()) {
                iterator.remove();
                isExpire = true;
            }
        }
        if (isExpire) {
            BillingHelper.refresh();
        }
    }

    public boolean isBillingInitSuccess() {
        return BillingHelper.isBillingInitSuccess();
    }

    public void init() {

    }

    /**
     * Paired with onPause: what onPause saves and clears from memory is loaded back here.
     */
    public void onResume(Activity activity) {
        loadPendingOrders();
    }

    public void onPause(Activity activity) {
        savePendingOrders();
    }

}

/*
 * Routes lifecycle, consent, remote-config, task-reporting and billing calls to one of two backend
 * sets, chosen on every call by isUseAppsFlyer. In one mode calls go to ConsentManager,
 * RemoteConfig, UserSession, ApiRequestHandler and PurchaseManager; in the other to ConsentStore,
 * ConfigManager, SessionManager, TaskManager and BillingManager. onActivityCreated sets up the
 * configuration and connections that the reporting calls such as sendEvent, flush and
 * setFilteredCodes use. Launch-stage tracking goes through trackEvent, which logs a JSON event
 * through AppsTracker with an optional duration and debug flag.
 */
package billing;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appsflyer.BuildSwitches;
import com.appsflyer.AppRuntime;
import com.appsflyer.AttributionReporter;
import com.appsflyer.MediationController;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import analytics.AppsTracker;

import ads.util.XorCodec;

import app.billing.ApiRequestHandler;
import app.billing.PurchaseManager;
import app.billing.ServerClock;

import app.billing2.BillingManager;
import app.billing2.EventRouter;
import app.billing2.TaskManager;

import billing2.BillingHelper;

import app.events.EventBus;
import app.events.EventNames;

import app.event.EventType;

import app.referrer.InstallReferrerManager;

import app.state.ConsentManager;
import app.state.RemoteConfig;
import app.state.UserSession;

import app.config4.ConfigManager;
import app.config4.ConsentStore;
import app.config4.SessionManager;

import app.util2.DeviceInfo;

import net.melroro.NetworkMonitor;

import app.remoteconfig.RemoteConfigManager;

import org.json.JSONObject;

public class TrackerFacade {

    /**
     * Eager singleton; every caller shares the same sessionCount.
     */
    private static final TrackerFacade instance = new TrackerFacade();
    public static TrackerFacade getInstance() {
        return instance;
    }

    private long startTimeMillis = System.currentTimeMillis();
    /**
     * Incremented once per trackSessionStart call.
     */
    private int sessionCount = 0;

    private TrackerFacade() {}

    /**
     * When true, each event logged by trackEvent carries an extra debug key.
     */
    private boolean isDebugEnabled() {
        return AppRuntime.isDebuggable();
    }

    /**
     * Builds a JSON object with the event name under one key, then adds optional fields before
     * logging it through AppsTracker.
     */
    private void trackEvent(String event, long durationMs, boolean isDebug) {
        try {
            JSONObject params = new JSONObject();
            params.put(XorCodec.xorToString(new byte[]{}, ""), event);
            // Only durations strictly between 0 and 120000 ms are kept: the -1 from trackStartup
            // is left out, 90000 is added, and 150000 is dropped.
            if (durationMs > 0 && durationMs < 2 * 60 * 1000) {
                params.put(XorCodec.xorToString(new byte[]{}, ""), durationMs);
            }
            // The debug key is absent rather than false when not debuggable.
            if (isDebug) params.put(XorCodec.xorToString(new byte[]{}, ""), true);
            AppsTracker.logJsonEvent(XorCodec.xorToString(new byte[]{}, ""), params);
        } catch (Exception e) {
            // JSON or logging errors are printed and swallowed so tracking never throws to the
            // caller.
            e.printStackTrace();
        }
    }

    public void initSdk(Application application){
        InstallReferrerManager.getInstance().init(application);
    }

    /**
     * Every mode branch in this class reads this switch afresh on each call instead of caching it.
     */
    public boolean isUseAppsFlyer(){
        return BuildSwitches.isBackendA();
    }

    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle){
        app.config3.ConfigManager.getInstance().init(); // the server URL list (getTags) the connections below read
        // In this mode the purchase manager attaches to the activity and the socket client is set
        // up and connected; the other mode only attaches BillingManager.
        if(isUseAppsFlyer()){
            PurchaseManager.getInstance().attach(activity);
            app.socket.SocketClient.getInstance().init();
            app.socket.ConnectionManager.getInstance().connect();
        } else {
            BillingManager.getInstance().attachActivity(activity);
        }
        // both modes: the server's pushes (clock, config, tasks) and the task requests (TaskManager) use this socket
        app.billing2.ServerClock.getInstance().init();
        EventRouter.getInstance().init();
        net.melroro.ConnectionManager.getInstance().init();
        net.melroro.ConnectionStatus.getInstance().connect();
    }

    // Gọi khi app vào foreground
    public void onActivityResumed(@NonNull Activity activity) {
        // Both modes forward resume to StatsReporter, AttributionReporter and MediationController
        // after publishing ON_RESUME on their own event bus; only this mode also resumes
        // BillingHelper.
        if(isUseAppsFlyer()){
            EventBus.getInstance().publish(EventNames.ON_RESUME, null);
            com.appsflyer.StatsReporter.onResume(activity);
            AttributionReporter.onResume();
            BillingHelper.onResume(activity);
            MediationController.onResume(activity);
            PurchaseManager.getInstance().onResume(activity);
        } else {
            app.event.EventBus.getInstance().post(EventType.ON_RESUME, null);
            com.appsflyer.StatsReporter.onResume(activity);
            AttributionReporter.onResume();
            MediationController.onResume(activity);
            BillingManager.getInstance().onResume(activity);

        }
    }

    // Gọi khi thoát app ra background
    public void onActivityPaused(@NonNull Activity activity) {
        // Mirrors resume, except BillingHelper is not paused here; its onPause is called from
        // onActivityDestroyed instead.
        if(isUseAppsFlyer()){
            EventBus.getInstance().publish(EventNames.ON_PAUSE, null);
            com.appsflyer.StatsReporter.onPause(activity);
            AttributionReporter.onPause();
            MediationController.onPause(activity);
            PurchaseManager.getInstance().onPause(activity);
        } else {
            app.event.EventBus.getInstance().post(EventType.ON_PAUSE, null);
            com.appsflyer.StatsReporter.onPause(activity);
            AttributionReporter.onPause();
            MediationController.onPause(activity);
            BillingManager.getInstance().onPause(activity);
        }
    }

    public void onActivityDestroyed(@NonNull Activity activity){
        // Both branches make the same call, so destroy behaves identically in either mode.
        if(isUseAppsFlyer()){
            BillingHelper.onPause(activity);
        } else {
            BillingHelper.onPause(activity);
        }

    }

    public void initPlatform(Application application){
        // This mode restores AppsTracker from stored settings; the other passes a fixed string
        // from XorCodec to init.
        if(isUseAppsFlyer()){
            AppsTracker.initFromStorage(application);
        } else {
            AppsTracker.init(application, XorCodec.xorToString(new byte[]{}, ""));
        }
    }

    public void onNetworkChanged(){
        if(isUseAppsFlyer()){
            // The published value is the connectivity DeviceInfo reports at the moment of the
            // call.
            EventBus.getInstance().publish(EventNames.ON_NETWORK_CHANGED, DeviceInfo.isNetworkConnected(AppRuntime.getContext()));
        } else {
            app.event.EventBus.getInstance().post(EventType.ON_NETWORK_CHANGED, DeviceInfo.isNetworkConnected(AppRuntime.getContext()));
        }
    }

    /**
     * Consent calls use ConsentManager in one mode and ConsentStore in the other; the getters
     * below follow the same split.
     */
    public void loadConsent(){
        if (isUseAppsFlyer()){
            ConsentManager.getInstance().loadInitialConsent();
        } else {
            ConsentStore.getInstance().loadInitialConsent();
        }
    }

    public boolean isConsentGiven() {
        if (isUseAppsFlyer()){
            return ConsentManager.getInstance().isConsentGiven();
        }
        return ConsentStore.getInstance().isConsentGiven();
    }

    public String getCustomUserId(){
        if (isUseAppsFlyer()){
            return ConsentManager.getInstance().getCustomUserId();
        } else {
            return ConsentStore.getInstance().getCustomUserId();
        }
    }

    public float getThresholdPercent(){
        if (isUseAppsFlyer()){
            return ConsentManager.getInstance().getThresholdPercent();
        } else {
            return ConsentStore.getInstance().getThresholdPercent();
        }
    }


    //REMOTE CONFIG
    public float getDelayScale() {
        if(isUseAppsFlyer()){
            return RemoteConfig.getInstance().getSamplingRate();
        } else {
            return ConfigManager.getInstance().getSamplingRate();
        }
    }

    /**
     * Returns the session's account id as the device id.
     */
    public String getDeviceId(){
        if(isUseAppsFlyer()){
            return UserSession.getInstance().getAccountId();
        } else {
            return SessionManager.getInstance().getAccountId();
        }
    }

    public long getServerTime(){
        if(isUseAppsFlyer()){
            // This mode reads app.billing.ServerClock, while the other reads
            // app.billing2.ServerClock, the clock onActivityCreated initializes in both modes.
            return ServerClock.getInstance().getServerTime();
        } else {
            return app.billing2.ServerClock.getInstance().getServerTime();
        }
    }

    /**
     * No-op in both modes; foreground and background are handled through onActivityResumed and
     * onActivityPaused.
     */
    public void onEnterForeground() {
    }

    public void onEnterBackground() {
    }

    /**
     * Forwards the codes to requestItems on the active task handler.
     */
    public void setFilteredCodes(List<Integer> codes) {
        if(isUseAppsFlyer()){
            ApiRequestHandler.getInstance().requestItems(codes);
        } else {
            TaskManager.getInstance().requestItems(codes);
        }

    }


    /**
     * Both branches build the same map: eid under one key and, only when description is non-empty,
     * description under a second key; a null description yields a one-entry map, and sendEvent
     * then picks the handler by mode again.
     */
    public void pMaxCreate(int event, String eid, String description) {
        if(isUseAppsFlyer()){
            Map<String, String> data = new HashMap<>();
            data.put(XorCodec.xorToString(new byte[]{}, ""), eid);
            if(!TextUtils.isEmpty(description)) {
                data.put(XorCodec.xorToString(new byte[]{}, ""), description);
            }
            sendEvent(event, data);
        } else {
            Map<String, String> data = new HashMap<>();
            data.put(XorCodec.xorToString(new byte[]{}, ""), eid);
            if(!TextUtils.isEmpty(description)) {
                data.put(XorCodec.xorToString(new byte[]{}, ""), description);
            }
            sendEvent(event, data);
        }
    }

    /**
     * sendEvent, sendMessage, flush, setUserId and setChannel map one-to-one onto reportEvent,
     * reportValue, fetchItems, refresh and onUpdate of ApiRequestHandler or TaskManager.
     */
    public void sendEvent(int type, Map<String, String> params) {
        if(isUseAppsFlyer()){
            ApiRequestHandler.getInstance().reportEvent(type, params);
        } else {
            TaskManager.getInstance().reportEvent(type, params);
        }
    }

    public void sendMessage(int type, String msg) {
        if(isUseAppsFlyer()){
            ApiRequestHandler.getInstance().reportValue(type, msg);
        } else {
            TaskManager.getInstance().reportValue(type, msg);
        }
    }

    public void flush() {
        if(isUseAppsFlyer()){
            ApiRequestHandler.getInstance().fetchItems();
        } else {
            TaskManager.getInstance().fetchItems();
        }
    }

    public void setUserId(String userId) {
        if(isUseAppsFlyer()){
            ApiRequestHandler.getInstance().refresh(userId);
        } else {
            TaskManager.getInstance().refresh(userId);
        }
    }

    public void setChannel(String channel) {
        if(isUseAppsFlyer()){
            ApiRequestHandler.getInstance().onUpdate(channel);
        } else {
            TaskManager.getInstance().onUpdate(channel);
        }
    }

    public void trackStartup(){
        boolean isDebug = isDebugEnabled();
        // Both startup events pass -1, so neither carries a duration.
        trackEvent(XorCodec.xorToString(new byte[]{}, ""), -1, isDebug);
        trackEvent(XorCodec.xorToString(new byte[]{}, ""), -1, isDebug);
    }

    public void trackLoginStart(){
        // Milliseconds since launch; a login that starts at 130000 ms is logged without a duration
        // because trackEvent keeps only values under 120000.
        long duration = AppRuntime.getMillisSinceLaunch();
        trackEvent(XorCodec.xorToString(new byte[]{}, ""), duration, isDebugEnabled());
    }

    public void trackLoginSucceed(){
        long duration = AppRuntime.getMillisSinceLaunch();
        trackEvent(XorCodec.xorToString(new byte[]{}, ""), duration, isDebugEnabled());
    }

    public void trackGameStart(){
        long duration = AppRuntime.getMillisSinceLaunch();
        trackEvent(XorCodec.xorToString(new byte[]{}, ""), duration, isDebugEnabled());
    }

    public void trackSessionStart(){
        // Counted before the duration is read, so a failed log still increments the count.
        sessionCount++;
        long duration = AppRuntime.getMillisSinceLaunch();
        trackEvent(XorCodec.xorToString(new byte[]{}, ""), duration, isDebugEnabled());
    }

    public void trackSessionEnd(){
        long duration = AppRuntime.getMillisSinceLaunch();
        trackEvent(XorCodec.xorToString(new byte[]{}, ""), duration, isDebugEnabled());
    }


    public void showDialog(String msg, boolean isForceExit, String packageName, String url) {
        // The dialog goes over whatever activity ActivityTracker holds, not one chosen by the
        // caller.
        DialogManager.getInstance().show(msg, isForceExit, packageName, url);
    }

    public void refreshConfig(){
        if(isUseAppsFlyer()){
            RemoteConfigManager.getInstance().refreshConfig();
            // the products named by the refreshed config are loaded (PurchaseManager on ACTION gen), and the owned
            // items of the consent state's offer info are reported (SYNC_PURCHASES)
            EventBus.getInstance().publish(events.EventType.ACTION, store.ActionEvent.Action.gen);
            EventBus.getInstance().publish(events.EventType.SYNC_PURCHASES, null);
        } else {
            // This mode only refreshes through NetworkMonitor and publishes no follow-up events.
            NetworkMonitor.getInstance().refreshConfig();
        }
    }

    /**
     * The config getters pass the key and default unchanged to RemoteConfig or ConfigManager, and
     * the default applies as those stores define.
     */
    public boolean getEnableFunc(String key){
        if(isUseAppsFlyer()){
            return RemoteConfig.getInstance().getEnableFunc(key);
        } else {
            return ConfigManager.getInstance().getEnableFunc(key);
        }
    }

    public boolean getBooleanValue(String key, boolean defaultValue){
        if(isUseAppsFlyer()){
            return RemoteConfig.getInstance().getBooleanValue(key, defaultValue);
        } else {
            return ConfigManager.getInstance().getBooleanValue(key, defaultValue);
        }
    }

    public float getNumberValue(String key, float defaultValue){
        if(isUseAppsFlyer()){
            return RemoteConfig.getInstance().getNumberValue(key, defaultValue);
        } else {
            return ConfigManager.getInstance().getNumberValue(key, defaultValue);
        }
    }

    public String getStringValue(String key, String defaultValue){
        if(isUseAppsFlyer()){
            return RemoteConfig.getInstance().getStringValue(key, defaultValue);
        } else {
            return ConfigManager.getInstance().getStringValue(key, defaultValue);
        }
    }

    public boolean isBillingInitSuccess() {
        if(isUseAppsFlyer()){
            return PurchaseManager.getInstance().isBillingInitSuccess();
        } else {
            return BillingManager.getInstance().isBillingInitSuccess();
        }

    }

    public void launchBillingFlow(String productId) {
        if(isUseAppsFlyer()){
            // In this mode a purchase starts through static BillingHelper, while init status and
            // consumption below go to PurchaseManager.
            BillingHelper.launchBillingFlow(productId);
        } else {
            BillingManager.getInstance().launchBillingFlow(productId);
        }

    }

    public void consumeBillingIapPurchase(String productId) {
        if(isUseAppsFlyer()){
            PurchaseManager.getInstance().consumeBillingIapPurchase(productId);
        } else {
            BillingManager.getInstance().consumeBillingIapPurchase(productId);
        }

    }

    /**
     * Returns the extra JSON held by the active session store.
     */
    public String getSessionExtraJson() {
        if (isUseAppsFlyer()){
            return UserSession.getInstance().getExtraJson();
        } else {
            return SessionManager.getInstance().getExtraJson();
        }
    }
}

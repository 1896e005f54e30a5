/*
 * Collects analytics and ad-revenue events through static entry points and hands each one to a
 * single ActivityListener held in the static tracker field. init must run first. It starts a
 * SessionTracker whose callbacks feed durations and heartbeats back into the event path, picks
 * FullTracker or ReportQueue from ReportConfig, and sends startup events. Each logging method
 * checks tracker and may run a FilterConfig check. It then wraps its data in a JsonEntry subtype
 * and funnels it through enqueueEvent to the listener's sendEvent with a force flag. The login
 * methods save identifiers through PrefsStore on ContextHolder's handler before notifying the
 * listener.
 */
package analytics;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.config.FilterConfig;
import app.session.SessionListener;
import app.session.SessionTracker;
import ads.util.XorCodec;
import payload.EventRecord;
import payload.JsonEntry;
import payload.LabeledIntEntry;
import payload.NamedJsonEntry;
import payload.MapEntry;
import payload.NullEntry;
import payload.KeyValueEntry;
import payload.KeyValueTextEntry;
import payload.TypeTargetEntry;
import payload.TypeValueEntry;
import stats.CacheStore;
import app.config2.PrefsStore;

public class AppsTracker {
    /**
     * The single active listener, null until init chooses one. Nearly every entry point checks it,
     * and when it is null logs an error and drops the call. The shown code never sets it back to
     * null.
     */
    private static ActivityListener tracker;
    /**
     * Log tag for every Log.v and Log.e call here and for the login runnables; it is computed once
     * when the class loads.
     */
    private static String TAG = XorCodec.xorToString(new byte[] {}, "");

    /**
     * Forwards a name to AttributionReporter.logEvent. Any exception is printed and swallowed
     * here, so it cannot reach the log methods that call this.
     */
    private static void trackEvent(String event) {
        try {
            com.appsflyer.AttributionReporter.logEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * TextUtils.isEmpty covers both null and "", so either case falls back to a built-in default
     * before the full init runs. init then writes the chosen value back through
     * ReportConfig.setStoredValue.
     */
    public static void initFromStorage(Application app) {
        String stored = ReportConfig.getStoredValue();
        if (TextUtils.isEmpty(stored)) {
            stored = XorCodec.xorToString(new byte[] {}, "");
        }

        init(app, stored);
    }

    public static void init(Application app, String reportOrigin) {
        // Runs on every call, so the context is refreshed even when the guard below skips the rest
        // of setup.
        ContextHolder.init(app);
        // Only the first setup passes this check, and repeated init calls do nothing more. If the
        // chosen tracker constructor threw, tracker would stay null and a later init would run
        // this whole block again.
        if (tracker == null) {
            ReportConfig.setStoredValue(reportOrigin);
            Log.v(TAG, XorCodec.xorToString(new byte[] {}, "") + reportOrigin);
            // Stores the current wall-clock time in milliseconds as a long preference during
            // setup.
            PrefsStore.saveLong(ContextHolder.getContext(), XorCodec.xorToString(new byte[] {}, ""), System.currentTimeMillis());

            try {
                // The session tracker starts before tracker is assigned, which is why
                // onSessionStart checks for null. A failure to start it is swallowed, and the rest
                // of init still runs.
                new SessionTracker().start(app, new SessionListener() {
                    @Override
                    public void onSessionStart() {
                        if (tracker != null) {
                            tracker.onSessionStart();
                        }

                    }

                    @Override
                    public void onIdle() {
                        // Idle periods are routed to onPause, which forwards them to the listener
                        // if one exists.
                        AppsTracker.onPause();
                    }

                    @Override
                    public void onSessionEnd(String sessionId, long startTime, long duration) {
                        try {
                            // The long duration is cast to int for CacheStore. The cast keeps the
                            // low 32 bits, so a value above 2147483647 ms (about 24.8 days) would
                            // wrap to a negative number.
                            CacheStore.recordValue(ContextHolder.getContext(), XorCodec.xorToString(new byte[] {}, ""), new HashMap(), (int)duration);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    // Each of the three heartbeat steps has its own try block, so a failure in one
                    // does not skip the others. The CacheStore.recordEvent step ignores its
                    // exception without printing it.
                    @Override
                    public void onHeartbeat(String sessionId, long sessionStart, long previousEnd, long duration) {
                        try {
                            CacheStore.recordValue(ContextHolder.getContext(), XorCodec.xorToString(new byte[] {}, ""), new HashMap(), (int)duration);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            CacheStore.recordEvent(ContextHolder.getContext(), XorCodec.xorToString(new byte[] {}, ""));
                        } catch (Exception e) {
                        }

                        try {
                            // params holds one nested JSONObject with the session id, session
                            // start, previous end and duration.
                            Map<String, Object> params = new HashMap();
                            JSONObject infoContent = new JSONObject();
                            infoContent.put(XorCodec.xorToString(new byte[] {}, ""), sessionId);
                            infoContent.put(XorCodec.xorToString(new byte[] {}, ""), sessionStart);
                            infoContent.put(XorCodec.xorToString(new byte[] {}, ""), previousEnd);
                            // duration is reported in seconds
                            infoContent.put(XorCodec.xorToString(new byte[] {}, ""), duration / 1000.0D);
                            // For example, a heartbeat with duration 90500 puts 90.5 into
                            // infoContent, and the whole object goes under a single key of params.
                            params.put(XorCodec.xorToString(new byte[] {}, ""), infoContent);
                            // Sent with force true and applyFilter false, so FilterConfig cannot
                            // drop heartbeats.
                            sendEvent(XorCodec.xorToString(new byte[] {}, ""), params, true, false);
                            Log.v(AppsTracker.TAG, XorCodec.xorToString(new byte[] {}, "") + duration / 1000.0D);
                        } catch (Exception e) {
                        }

                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                    }

                    @Override
                    public void onActivityUsage(String activityName, long startup, String sessionId, long previousEnd, long duration) {
                    }
                });
            } catch (Exception e) {
            }

            try {
                // ReportConfig.isDefaultValue picks the listener: true selects FullTracker, false
                // selects ReportQueue. Both are used afterwards only through ActivityListener
                // methods.
                if (isSdkEnabled()) {
                    tracker = new FullTracker();
                    Log.v(TAG, XorCodec.xorToString(new byte[] {}, "") + reportOrigin);
                } else {
                    tracker = new ReportQueue();
                    Log.v(TAG, XorCodec.xorToString(new byte[] {}, "") + reportOrigin);
                }
            } catch (Exception e) {
            }

            try {
                // An anonymous HashMap subclass whose instance initializer fills in two fixed
                // key/value pairs.
                Map<String, Object> map = new HashMap<String, Object>() {
                    {
                        this.put(XorCodec.xorToString(new byte[] {}, ""), XorCodec.xorToString(new byte[] {}, ""));
                        this.put(XorCodec.xorToString(new byte[] {}, ""), XorCodec.xorToString(new byte[] {}, ""));
                    }
                };
                // These startup events must follow the tracker assignment, because sendEvent drops
                // events while tracker is null. This one is not forced and skips the filter.
                sendEvent(XorCodec.xorToString(new byte[] {}, ""), map, false, false);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A second startup event with no parameters, forced and unfiltered; MapEntry receives
            // a null map.
            sendEvent(XorCodec.xorToString(new byte[] {}, ""), null, true, false);

            try {
                // Records one named event in CacheStore as the last setup step; a failure is
                // printed and swallowed.
                CacheStore.recordEvent(ContextHolder.getContext(), XorCodec.xorToString(new byte[] {}, ""));
                Log.v(TAG, XorCodec.xorToString(new byte[] {}, ""));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Convenience overload that passes null for all four extra fields.
     */
    public static void logAdRevenue(String network, String adUnitId, String currency, String adSource, String adUnitName, double revenue) {
        logAd(network, adUnitId, currency, adSource, adUnitName, revenue, null, null, null, null);
    }

    /**
     * The float is widened to double on the call to logAd, so 0.1f arrives as 0.10000000149011612.
     */
    public static void logAdRevenueFloat(String network, String adUnitId, String currency, String adSource, String adUnitName, float revenue) {
        logAd(network, adUnitId, currency, adSource, adUnitName, revenue, null, null, null, null);
    }

    /**
     * Without a tracker, only an error is logged. Otherwise the ad is reported twice: as a nested
     * JSON event through sendAdEvent, which is not forced, and as an EventRecord through enqueue,
     * which is always forced.
     */
    public static void logAd(String network, String adUnitId, String currency, String adSource, String adUnitName, double revenue, String extra1, String extra2, String extra3, String extra4) {
        if (tracker == null) {
            Log.e(TAG, XorCodec.xorToString(new byte[] {}, ""));
        } else {
            Log.v(TAG, XorCodec.xorToString(new byte[] {}, "") + network + XorCodec.xorToString(new byte[] {}, "") + adUnitId + XorCodec.xorToString(new byte[] {}, "") + adUnitName + XorCodec.xorToString(new byte[] {}, "") + revenue);
            sendAdEvent(adUnitId, adUnitName, revenue, extra1, extra2, extra3, extra4, null, null);
            EventRecord ad = new EventRecord(network, adUnitId, currency, adSource, adUnitName, revenue, extra1, extra2, extra3, extra4);
            enqueue(XorCodec.xorToString(new byte[] {}, ""), ad);
        }

    }

    /**
     * Same two-path flow as logAd, with two more extra fields that reach both the JSON payload and
     * the EventRecord.
     */
    public static void logAdExtended(String network, String adUnitId, String currency, String adSource, String adUnitName, double revenue, String extra1, String extra2, String extra3, String extra4, String extra5, String extra6) {
        if (tracker == null) {
            Log.e(TAG, XorCodec.xorToString(new byte[] {}, ""));
        } else {
            Log.v(TAG, XorCodec.xorToString(new byte[] {}, "") + network + XorCodec.xorToString(new byte[] {}, "") + adUnitId + XorCodec.xorToString(new byte[] {}, "") + adUnitName + XorCodec.xorToString(new byte[] {}, "") + revenue + XorCodec.xorToString(new byte[] {}, "") + extra1 + XorCodec.xorToString(new byte[] {}, "") + extra5);
            sendAdEvent(adUnitId, adUnitName, revenue, extra1, extra2, extra3, extra4, extra5, extra6);
            EventRecord ad = new EventRecord(network, adUnitId, currency, adSource, adUnitName, revenue, extra1, extra2, extra3, extra4, extra5, extra6);
            enqueue(XorCodec.xorToString(new byte[] {}, ""), ad);
        }

    }

    // Wraps the ad fields in a nested JSON object and sends it as a JSON event
    private static void sendAdEvent(String adUnitId, String adUnitName, double revenue, String extra1, String extra2, String extra3, String extra4, String extra5, String extra6) {
        // Android's JSONObject.put removes the key when the value is null, so extras that are
        // absent leave no key in eventContent (for example extra5 and extra6 when called from
        // logAd). A NaN or infinite revenue makes put throw JSONException, which is printed here.
        // Only this JSON event is lost; the caller still enqueues its EventRecord.
        try {
            JSONObject base = new JSONObject();
            JSONObject eventContent = new JSONObject();
            eventContent.put(XorCodec.xorToString(new byte[] {}, ""), adUnitName);
            eventContent.put(XorCodec.xorToString(new byte[] {}, ""), adUnitId);
            eventContent.put(XorCodec.xorToString(new byte[] {}, ""), extra1);
            eventContent.put(XorCodec.xorToString(new byte[] {}, ""), extra2);
            eventContent.put(XorCodec.xorToString(new byte[] {}, ""), extra3);
            eventContent.put(XorCodec.xorToString(new byte[] {}, ""), extra4);
            eventContent.put(XorCodec.xorToString(new byte[] {}, ""), revenue);
            eventContent.put(XorCodec.xorToString(new byte[] {}, ""), extra5);
            eventContent.put(XorCodec.xorToString(new byte[] {}, ""), extra6);
            // The outer object carries a fixed type value under one key and the content object
            // under a second key.
            base.put(XorCodec.xorToString(new byte[] {}, ""), XorCodec.xorToString(new byte[] {}, ""));
            base.put(XorCodec.xorToString(new byte[] {}, ""), eventContent);
            logJson(XorCodec.xorToString(new byte[] {}, ""), base);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Defaults force to false.
     */
    public static void logEventWithValue(String eventName, int value) {
        logEventWithValueFlag(eventName, value, false);
    }

    /**
     * A non-empty name is enqueued as a LabeledIntEntry and also passed to trackEvent. An empty or
     * null name is skipped after the verbose log.
     */
    public static void logEventWithValueFlag(String eventName, int value, boolean force) {
        if (tracker == null) {
            Log.e(TAG, XorCodec.xorToString(new byte[] {}, ""));
        } else {
            Log.v(TAG, XorCodec.xorToString(new byte[] {}, "") + eventName);
            if (!TextUtils.isEmpty(eventName)) {
                LabeledIntEntry entry = new LabeledIntEntry(eventName, value);
                enqueueEvent(XorCodec.xorToString(new byte[] {}, ""), entry, force);
                trackEvent(eventName);
            }
        }

    }

    public static void logEventWithParam(String eventName, String paramName) {
        logEventWithParamFlag(eventName, paramName, false);
    }

    /**
     * Unlike the int variant, only names ending with one fixed suffix go to trackEvent, although
     * every non-empty name is still enqueued.
     */
    public static void logEventWithParamFlag(String eventName, String paramName, boolean force) {
        if (tracker == null) {
            Log.e(TAG, XorCodec.xorToString(new byte[] {}, ""));
        } else {
            Log.v(TAG, XorCodec.xorToString(new byte[] {}, "") + eventName);
            if (!TextUtils.isEmpty(eventName)) {
                KeyValueEntry eventContent = new KeyValueEntry(eventName, paramName);
                enqueueEvent(XorCodec.xorToString(new byte[] {}, ""), eventContent, force);
                if (eventName.endsWith(XorCodec.xorToString(new byte[] {}, ""))) {
                    trackEvent(eventName);
                }
            }
        }

    }

    /**
     * Defaults force to false.
     */
    public static void logEventMap(String eventName, Map<String, Object> eventValue) {
        logEventMapFlag(eventName, eventValue, false);
    }

    /**
     * Map events from callers always go through FilterConfig.matchesParams, because applyFilter is
     * passed as true here.
     */
    public static void logEventMapFlag(String eventName, Map<String, Object> eventValue, boolean force) {
        sendEvent(eventName, eventValue, force, true);
    }

    /**
     * Shared map path for public and internal events. With applyFilter false the filter is skipped
     * entirely. With true, an event that fails matchesParams is only logged. An empty name drops
     * the event silently, and a null eventValue is wrapped as is.
     */
    public static void sendEvent(String eventName, Map<String, Object> eventValue, boolean force, boolean applyFilter) {
        if (tracker == null) {
            Log.e(TAG, XorCodec.xorToString(new byte[] {}, ""));
        } else {
            Log.v(TAG, XorCodec.xorToString(new byte[] {}, ""));
            if (!TextUtils.isEmpty(eventName)) {
                if (!applyFilter || FilterConfig.getInstance().matchesParams(eventName, eventValue)) {
                    MapEntry map = new MapEntry(eventName, eventValue);
                    enqueueEvent(XorCodec.xorToString(new byte[] {}, ""), map, force);
                } else {
                    Log.v(TAG, XorCodec.xorToString(new byte[] {}, "") + eventName);
                }
            }
        }

    }

    /**
     * Puts eventName and the optional payload into a new object; a null payload simply leaves its
     * key out. The result goes through logJson under a fixed event name, so it is not forced.
     */
    public static void logJsonEvent(String eventName, JSONObject jsonObject) {
        try {
            JSONObject json = new JSONObject();
            json.put(XorCodec.xorToString(new byte[] {}, ""), eventName);
            if (jsonObject != null) {
                json.put(XorCodec.xorToString(new byte[] {}, ""), jsonObject);
            }

            logJson(XorCodec.xorToString(new byte[] {}, ""), json);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void logJson(String eventName, JSONObject json) {
        logJsonFlag(eventName, json, false);
    }

    /**
     * There is no emptiness check on eventName here; the NamedJsonEntry is built from whatever
     * name and object are passed.
     */
    public static void logJsonFlag(String eventName, JSONObject json, boolean force) {
        if (tracker == null) {
            Log.e(TAG, XorCodec.xorToString(new byte[] {}, ""));
        } else {
            Log.v(TAG, XorCodec.xorToString(new byte[] {}, ""));
            NamedJsonEntry eventContent = new NamedJsonEntry(eventName, json);
            enqueueEvent(XorCodec.xorToString(new byte[] {}, ""), eventContent, force);
        }

    }

    public static void logStringEvent(String eventName, String eventValue) {
        logStringEventFlag(eventName, eventValue, false);
    }

    /**
     * String events always go through FilterConfig.matchesPair; this path has no unfiltered
     * variant.
     */
    public static void logStringEventFlag(String eventName, String eventValue, boolean force) {
        if (tracker == null) {
            Log.e(TAG, XorCodec.xorToString(new byte[] {}, ""));
        } else {
            Log.v(TAG, XorCodec.xorToString(new byte[] {}, ""));
            if (!TextUtils.isEmpty(eventName)) {
                if (FilterConfig.getInstance().matchesPair(eventName, eventValue)) {
                    KeyValueTextEntry valueContent = new KeyValueTextEntry(eventName, eventValue);
                    enqueueEvent(XorCodec.xorToString(new byte[] {}, ""), valueContent, force);
                } else {
                    Log.v(TAG, XorCodec.xorToString(new byte[] {}, "") + eventName);
                }
            }
        }

    }

    public static void logJsonString(String eventName, String json) {
        logJsonStringFlag(eventName, json, false);
    }

    public static void logJsonStringFlag(String eventName, String json, boolean force) {
        if (tracker == null) {
            Log.e(TAG, XorCodec.xorToString(new byte[] {}, ""));
        } else {
            Log.v(TAG, XorCodec.xorToString(new byte[] {}, ""));

            try {
                // Malformed JSON text makes this constructor throw. The exception is printed and
                // swallowed, so the event never reaches logJsonFlag.
                JSONObject jsonObject = new JSONObject(json);
                logJsonFlag(eventName, jsonObject, force);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * User properties are always forced and never filtered; empty type names are skipped.
     */
    public static void logUserProperty(String typeName, String typeValue) {
        if (tracker == null) {
            Log.e(TAG, XorCodec.xorToString(new byte[] {}, ""));
        } else {
            Log.v(TAG, XorCodec.xorToString(new byte[] {}, "") + typeName);
            if (!TextUtils.isEmpty(typeName)) {
                TypeValueEntry entry = new TypeValueEntry(typeName, typeValue);
                enqueueEvent(XorCodec.xorToString(new byte[] {}, ""), entry, true);
            }
        }

    }

    /**
     * Same shape as logUserProperty, but the pair is wrapped in TypeTargetEntry under a different
     * event type.
     */
    public static void logRevenue(String typeName, String typeValue) {
        if (tracker == null) {
            Log.e(TAG, XorCodec.xorToString(new byte[] {}, ""));
        } else {
            Log.v(TAG, XorCodec.xorToString(new byte[] {}, "") + typeName);
            if (!TextUtils.isEmpty(typeName)) {
                TypeTargetEntry entry = new TypeTargetEntry(typeName, typeValue);
                enqueueEvent(XorCodec.xorToString(new byte[] {}, ""), entry, true);
            }
        }

    }

    public static void sendQueuedEvents() {
        if (tracker == null) {
            Log.e(TAG, XorCodec.xorToString(new byte[] {}, ""));
        } else {
            Log.v(TAG, XorCodec.xorToString(new byte[] {}, ""));
            // Pushes an empty NullEntry through the normal path with force set; what forcing does
            // is up to the active listener.
            enqueueEvent(XorCodec.xorToString(new byte[] {}, ""), new NullEntry(), true);
        }

    }

    /**
     * Every caller of this helper gets force true, which the ad methods depend on for their
     * EventRecord.
     */
    private static void enqueue(String eventType, JsonEntry event) {
        enqueueEvent(eventType, event, true);
    }

    private static void enqueueEvent(String eventType, JsonEntry event, boolean force) {
        // Reads the static field once, so the null check and the call use the same reference.
        ActivityListener listener = tracker;
        if (listener == null) {
            Log.e(TAG, XorCodec.xorToString(new byte[] {}, ""));
        } else {
            listener.sendEvent(eventType, event, force);
        }

    }

    /**
     * Asks the listener to flush. Before init this does nothing and, unlike most entry points,
     * logs no error.
     */
    public static void flush() {
        ActivityListener listener = tracker;
        if (listener != null) {
            listener.onFlushRequested();
        }

    }

    /**
     * Checks tracker and that uid and origin are non-empty on the calling thread, then does the
     * storage work later on ContextHolder's handler. The emptiness check guarantees a length of at
     * least 1 for the charAt in the runnable.
     */
    public static void onLoginSuccess(final String uid, final String origin) {
        if (tracker == null) {
            Log.e(TAG, XorCodec.xorToString(new byte[] {}, ""));
        } else if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(origin)) {
            Log.v(TAG, XorCodec.xorToString(new byte[] {}, ""));
            ContextHolder.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    com.appsflyer.LogUtil.v(AppsTracker.TAG, XorCodec.xorToString(new byte[] {}, "") + uid + XorCodec.xorToString(new byte[] {}, "") + origin);
                    String ref = origin;
                    // strip a trailing '/'
                    if (ref.charAt(ref.length() - 1) == '/') {
                        // Only one slash is removed: "abc//" becomes "abc/".
                        ref = ref.substring(0, ref.length() - 1);
                    }

                    // The stripped value is what gets saved, while the log line and
                    // CacheStore.recordLabel below use the unstripped origin.
                    PrefsStore.saveString(ContextHolder.getContext(), XorCodec.xorToString(new byte[] {}, ""), ref);
                    com.appsflyer.LogUtil.v(AppsTracker.TAG, XorCodec.xorToString(new byte[] {}, "") + origin);
                    PrefsStore.saveString(ContextHolder.getContext(), XorCodec.xorToString(new byte[] {}, ""), uid);
                    // onLogin is called only after both values have been saved to preferences.
                    AppsTracker.tracker.onLogin();

                    try {
                        CacheStore.recordLabel(ContextHolder.getContext(), XorCodec.xorToString(new byte[] {}, ""), origin);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        } else {
            Log.e(TAG, XorCodec.xorToString(new byte[] {}, ""));
        }

    }

    /**
     * Requires a positive uid plus a non-empty token and origin; a uid of 0 or below is rejected
     * with an error log.
     */
    public static void onLoginWithToken(final long uid, final String token, final String origin) {
        if (tracker == null) {
            Log.e(TAG, XorCodec.xorToString(new byte[] {}, ""));
        } else if (uid > 0L && !TextUtils.isEmpty(token) && !TextUtils.isEmpty(origin)) {
            Log.v(TAG, XorCodec.xorToString(new byte[] {}, ""));
            ContextHolder.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    com.appsflyer.LogUtil.v(AppsTracker.TAG, XorCodec.xorToString(new byte[] {}, "") + uid + XorCodec.xorToString(new byte[] {}, "") + XorCodec.xorToString(new byte[] {}, "") + origin);
                    String processOrigin = origin;
                    // strip a trailing '/'
                    if (processOrigin.charAt(processOrigin.length() - 1) == '/') {
                        processOrigin = processOrigin.substring(0, processOrigin.length() - 1);
                    }

                    // After the slash is stripped, two fixed substring replacements run in order:
                    // the first removes a substring, and the second sees the output of the first.
                    processOrigin = processOrigin.replace(XorCodec.xorToString(new byte[] {}, ""), "");
                    processOrigin = processOrigin.replace(XorCodec.xorToString(new byte[] {}, ""), XorCodec.xorToString(new byte[] {}, ""));
                    com.appsflyer.LogUtil.v(AppsTracker.TAG, XorCodec.xorToString(new byte[] {}, "") + processOrigin);
                    PrefsStore.saveString(ContextHolder.getContext(), XorCodec.xorToString(new byte[] {}, ""), processOrigin);
                    // The uid is stored both as a long and, under another key, as its decimal
                    // string, for example 42 and "42".
                    PrefsStore.saveLong(ContextHolder.getContext(), XorCodec.xorToString(new byte[] {}, ""), uid);
                    PrefsStore.saveString(ContextHolder.getContext(), XorCodec.xorToString(new byte[] {}, ""), "" + uid);
                    PrefsStore.saveString(ContextHolder.getContext(), XorCodec.xorToString(new byte[] {}, ""), token);
                    // Unlike onLoginSuccess, this path records nothing in CacheStore.
                    AppsTracker.tracker.onLogin();
                }
            });
        } else {
            Log.e(TAG, XorCodec.xorToString(new byte[] {}, ""));
        }

    }

    /**
     * The requested value is logged even before init, but the change reaches a listener only if
     * one exists.
     */
    public static void setCollectionEnabled(boolean enabled) {
        Log.v(TAG, XorCodec.xorToString(new byte[] {}, "") + enabled);
        ActivityListener listener = tracker;
        if (listener == null) {
            Log.e(TAG, XorCodec.xorToString(new byte[] {}, ""));
        } else {
            listener.setEnabled(enabled);
        }

    }

    /**
     * Writes the static flag directly, so it takes effect even before init.
     */
    public static void setDebugFlag(boolean debug) {
        TrackingFlags.debugEnabled = debug;
    }

    private static void onResume() {
        Log.v(TAG, XorCodec.xorToString(new byte[] {}, ""));
        ActivityListener listener = tracker;
        if (listener != null) {
            listener.onResume();
        }

    }

    /**
     * Reached from the session tracker's onIdle callback.
     */
    private static void onPause() {
        Log.v(TAG, XorCodec.xorToString(new byte[] {}, ""));
        ActivityListener listener = tracker;
        if (listener == null) {
            Log.e(TAG, XorCodec.xorToString(new byte[] {}, ""));
        } else {
            listener.onPause();
        }

    }

    public static void setLogDebug(boolean logDebug) {
    }

    /**
     * The same check init uses to choose FullTracker over ReportQueue; it reads ReportConfig on
     * each call.
     */
    public static boolean isSdkEnabled() {
        return ReportConfig.isDefaultValue();
    }

    public static void init() {
    }

    public static void setUserId(String logId) {
        PrefsStore.saveString(ContextHolder.getContext(), XorCodec.xorToString(new byte[] {}, ""), logId);
    }

    /**
     * Returns an empty string when nothing is stored under the key.
     */
    public static String getStoredId() {
        return PrefsStore.readString(ContextHolder.getContext(), XorCodec.xorToString(new byte[] {}, ""), "");
    }

    /**
     * Delegates to UidStore.
     */
    public static String getUid() {
        return UidStore.getUid();
    }
}

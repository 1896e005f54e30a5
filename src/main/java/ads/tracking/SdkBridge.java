/*
 * Connects game script to the native ad, analytics, billing, device, remote-config and
 * promoted-icon services through static methods, and returns answers either as plain return values
 * or through ExportJavaFunction.CallBackToJS. Nearly every method writes a verbose log line first.
 * It then either queries a singleton synchronously on the caller's thread or posts a Runnable to
 * AppRuntime.getHandler(), so the SDK call runs later on that handler's thread. Each callback*
 * method computes the same value as its synchronous twin and pushes it back under the given
 * callback context. Shared state sits in the ActivityTracker, AdsFacade, TrackerFacade and
 * AdManager singletons, which these methods read and write.
 */
package ads.tracking;

import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.StatsReporter;
import com.appsflyer.AppRuntime;
import com.appsflyer.AttributionReporter;
import com.appsflyer.MediationController;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import layaair.game.browser.ExportJavaFunction;

import org.json.JSONArray;
import org.json.JSONObject;

import ads.AdsFacade;
import ads2.AdManager;
import analytics.AppsTracker;
import billing.TrackerFacade;
import ads.util.XorCodec;
import app.util2.AppHelper;
import util.AppInitializer;
import app.util2.DeviceInfo;
import app.util2.EventTracker;
import app.util2.PrivacyUtils;
import app.util2.VibrationUtils;

/**
 * 视频、插屏和分析功能的JS-Java桥接层
 */
public class SdkBridge {

    /**
     * Log tag used by every Log call in this class; it is built once from XorCodec.xorToString
     * when the class loads.
     */
    private static String TAG = XorCodec.xorToString(new byte[]{}, "");

    // region init

    public static void init(String placement) {
        Log.v(TAG, XorCodec.xorToString(new byte[]{}, ""));
        // Set synchronously, before the delayed task is queued, so the flag is already true when
        // that task and anything it triggers run.
        ActivityTracker.getInstance().enabled = true;

        // The three calls run in this order, on the handler, no sooner than 10 ms after init
        // returns, so the script caller is not blocked by initialization. The placement argument
        // is never read.
        AppRuntime.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AppInitializer.getInstance().initialize();
                AdEventDispatcher.getInstance().flush();
                TrackerFacade.getInstance().trackSessionEnd();
            }
        }, 10);
    }

    /**
     * Records the code and error with an empty message, then reuses init, passing err as the
     * placement; init ignores that argument, so only the recorded error differs from a plain init.
     */
    public static void init(String placement, int code, String err) {
        ActivityTracker.getInstance().setError(code, err, "");
        init(err);
    }

    /**
     * Same as the three-argument init, except that msg is also stored with the error.
     */
    public static void reportInitError(String placement, int code, String err, String msg) {
        ActivityTracker.getInstance().setError(code, err, msg);
        init(err);
    }

    public static void onLoginSuccess(String userId, String channel) {
        Log.v(TAG, XorCodec.xorToString(new byte[]{}, ""));
        // Runs on the caller's thread, not the handler.
        AppsTracker.onLoginSuccess(userId, channel);
    }

    // endregion init

    // region video

    public static boolean hasRewardedVideoAd(String placement) {
        Log.v(TAG, XorCodec.xorToString(new byte[]{}, ""));
        // Answered synchronously on the caller's thread, so the result reflects AdsFacade's state
        // at the moment of the call.
        return AdsFacade.getInstance().hasRewardedVideo(placement);
    }

    public static void preLoadRewardedAd(String placement) {
        Log.v(TAG, XorCodec.xorToString(new byte[]{}, ""));
        // The boolean from hasRewardedVideo is discarded; only whatever that query does inside
        // AdsFacade matters here.
        AppRuntime.getHandler().post(new Runnable() {
            public void run() {
                AdsFacade.getInstance().hasRewardedVideo(placement);
            }
        });
    }

    public static void callbackHasRewardedVideo(Object callbackContext, String placement) {
        Log.v(TAG, XorCodec.xorToString(new byte[]{}, ""));
        boolean flag = AdsFacade.getInstance().hasRewardedVideo(placement);
        // The script receives the flag under the callback name built by XorCodec.xorToString, on
        // the caller's thread.
        ExportJavaFunction.CallBackToJS(callbackContext, XorCodec.xorToString(new byte[]{}, ""), flag);
    }

    public static void showRewardedVideoAd(String placement) {
        Log.v(TAG, XorCodec.xorToString(new byte[]{}, ""));
        AppRuntime.getHandler().post(new Runnable() {
            public void run() {
                AdsFacade.getInstance().showRewardedVideo(placement);
            }
        });
    }

    public static void rewardedAdBtnExposure(String placement) {
        Log.v(TAG, XorCodec.xorToString(new byte[]{}, ""));
        // Only records a request with AdsFacade; nothing is shown.
        AdsFacade.getInstance().logInterstitialRequested(placement);
    }

    public static boolean showRewardedAdImmediate(String placement) {
        Log.v(TAG, XorCodec.xorToString(new byte[]{}, ""));
        // The request is logged before availability is checked, so every attempt is counted,
        // including ones with no ad ready.
        AdsFacade.getInstance().logRewardedRequested(placement);

        // True means an ad was ready when checked, not that it was shown, because the show happens
        // later on the handler. For example, if hasRewardedVideo returns false, nothing is posted
        // and the caller gets false at once.
        boolean ret = AdsFacade.getInstance().hasRewardedVideo(placement);
        if (ret) {
            AppRuntime.getHandler().post(new Runnable() {
                public void run() {
                    AdsFacade.getInstance().showRewardedVideoOrFallback(placement);
                }
            });
        }
        return ret;
    }

    public static void checkAndShowRewardedVideo(Object callbackContext, String placement) {
        Log.v(TAG, XorCodec.xorToString(new byte[]{}, ""));
        AdsFacade.getInstance().logRewardedRequested(placement);

        boolean flag = AdsFacade.getInstance().hasRewardedVideo(placement);
        // The callback goes out before the show is posted, so the script learns the result before
        // any video starts; no show is queued when the flag is false.
        ExportJavaFunction.CallBackToJS(callbackContext, XorCodec.xorToString(new byte[]{}, ""), flag);
        if (flag) {
            AppRuntime.getHandler().post(new Runnable() {
                public void run() {
                    AdsFacade.getInstance().showRewardedVideoOrFallback(placement);
                }
            });
        }
    }

    public static boolean hasInterstitialAd(String placement) {
        Log.v(TAG, XorCodec.xorToString(new byte[]{}, ""));
        return AdsFacade.getInstance().hasInterstitialAd(placement);
    }

    public static void callbackHasInterstitialAd(Object callbackContext, String placement) {
        Log.v(TAG, XorCodec.xorToString(new byte[]{}, ""));
        boolean flag = AdsFacade.getInstance().hasInterstitialAd(placement);
        ExportJavaFunction.CallBackToJS(callbackContext, XorCodec.xorToString(new byte[]{}, ""), flag);
    }

    public static void showInterstitialAd(String placement) {
        Log.v(TAG, XorCodec.xorToString(new byte[]{}, ""));
        AppRuntime.getHandler().post(new Runnable() {
            public void run() {
                // First gate: the ad is skipped whenever AppHelper.checkProbability returns false
                // for TrackerFacade's threshold percent. Both gates are evaluated when the task
                // runs, not when the script calls.
                if (!AppHelper.checkProbability(
                        TrackerFacade.getInstance().getThresholdPercent())) {
                    Log.v(TAG, XorCodec.xorToString(new byte[]{}, ""));
                    return;
                }

                // Second gate: a cooldown of getDelayScale seconds, converted to milliseconds,
                // measured from AdManager's last ad time. With a delay scale of 30 and a last ad
                // 20000 ms ago, 20000 < 30000.0 holds and the interstitial is skipped; at 31000 ms
                // it is shown.
                long current = new Date().getTime();
                if (current - AdManager.getInstance().getLastAdTime()
                        < TrackerFacade.getInstance().getDelayScale() * 1000.0F) {
                    Log.v(TAG, XorCodec.xorToString(new byte[]{}, ""));
                    return;
                }
                AdsFacade.getInstance().showInterstitialAd(placement);
            }
        });
    }

    public static void showBannerAd(final int pos) {
        Log.v(TAG, XorCodec.xorToString(new byte[]{}, ""));
        AppRuntime.getHandler().post(new Runnable() {
            public void run() {
                // The position value is passed through unchanged; its meaning is defined in
                // AdsFacade.
                AdsFacade.getInstance().showBannerAd(pos);
            }
        });
    }

    public static void dismissBannerAd() {
        Log.v(TAG, XorCodec.xorToString(new byte[]{}, ""));
        AppRuntime.getHandler().post(new Runnable() {
            public void run() {
                // Delegates to refreshBanner on the handler.
                AdsFacade.getInstance().refreshBanner();
            }
        });
    }

    // endregion video

    // region analytics

    public static void logEvent(String event) {
        // Defaults required to false.
        logEvent(event, false);
    }

    public static void logEvent(String event, boolean required) {
        Log.v(TAG, XorCodec.xorToString(new byte[]{}, "") + event + XorCodec.xorToString(new byte[]{}, "") + required);
        // An event equal to the string built here is dropped before reaching AppsTracker. A null
        // event still passes, because equals is called on the built string and returns false for
        // null.
        if (XorCodec.xorToString(new byte[]{}, "").equals(event)) {
            return;
        }
        // The value is fixed at 1, so each call counts as a single occurrence.
        AppsTracker.logEventWithValueFlag(event, 1, required);
    }

    public static void logEventStatus(String event, String value) {
        // Defaults required to false.
        logEventStatus(event, value, false);
    }

    public static void logEventStatus(String event, String value, boolean required) {
        Log.v(TAG, XorCodec.xorToString(new byte[]{}, "") + event + XorCodec.xorToString(new byte[]{}, "") + value
                + XorCodec.xorToString(new byte[]{}, "") + required);
        // Same filter as logEvent: a matching event is dropped, and a null event passes through.
        if (XorCodec.xorToString(new byte[]{}, "").equals(event)) {
            return;
        }
        AppsTracker.logEventWithParamFlag(event, value, required);
    }

    public static void logEventNormal(String event, String msg) {
        // Defaults required to false.
        logEventNormal(event, msg, false);
    }

    public static void logEventNormal(String event, String msg, boolean required) {
        Log.v(TAG, XorCodec.xorToString(new byte[]{}, "") + event + XorCodec.xorToString(new byte[]{}, "") + required);

        // TextUtils.isEmpty is true for both null and a zero-length string; either one is logged
        // at error level and nothing is sent.
        if (TextUtils.isEmpty(msg)) {
            Log.e(TAG, XorCodec.xorToString(new byte[]{}, ""));
            return;
        }

        // Any Exception from logJsonStringFlag is printed and swallowed, so the script caller
        // never sees it.
        try {
            AppsTracker.logJsonStringFlag(event, msg, required);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logEventNormal(String event, Map<String, Object> map) {
        // Defaults required to false.
        logEventNormal(event, map, false);
    }

    public static void logEventNormal(String event, Map<String, Object> map, boolean required) {
        Log.v(TAG, XorCodec.xorToString(new byte[]{}, "") + event + XorCodec.xorToString(new byte[]{}, "") + required);
        // The map goes straight to AppsTracker with no null or empty check, unlike the String
        // overload.
        AppsTracker.logEventMapFlag(event, map, required);
    }

    public static void logEventJson(String event, JSONObject json, boolean required) {
        // Unlike its siblings, this overload writes no log line.
        AppsTracker.logJsonFlag(event, json, required);
    }

    public static void setLogDebug(boolean debug) {
        // Only logs the flag; no setting changes.
        Log.v(TAG, XorCodec.xorToString(new byte[]{}, "") + debug);
    }

    public static void reportError(String err) {
        Log.v(TAG, XorCodec.xorToString(new byte[]{}, ""));
        // Runs synchronously on the caller's thread.
        StatsReporter.reportError(err);
    }

    public static void onEvent(final String eventId) {
        Log.v(TAG, XorCodec.xorToString(new byte[]{}, ""));
        AppRuntime.getHandler().post(new Runnable() {
            public void run() {
                // The context is read when the task runs on the handler, not at call time.
                EventTracker.onEvent(AppRuntime.getContext(), eventId);
            }
        });
    }

    public static void onEvent(final String eventId, final String label) {
        Log.v(TAG, XorCodec.xorToString(new byte[]{}, ""));
        AppRuntime.getHandler().post(new Runnable() {
            public void run() {
                EventTracker.onEventWithLabel(AppRuntime.getContext(), eventId, label);
            }
        });
    }

    public static void onEventMap(final String eventId, String args) {
        Log.v(TAG, XorCodec.xorToString(new byte[]{}, ""));
        // Parsing happens on the caller's thread; if AppHelper.parseMap returns null, nothing is
        // posted and the event is not sent.
        final Map<String, String> map = AppHelper.parseMap(args);
        if (null == map) {
            return;
        }

        AppRuntime.getHandler().post(new Runnable() {
            public void run() {
                EventTracker.onEventMap(AppRuntime.getContext(), eventId, map);
            }
        });
    }

    public static void onEventMap(final String eventId, final Map<String, String> map) {
        Log.v(TAG, XorCodec.xorToString(new byte[]{}, ""));
        // A null map returns before anything is posted.
        if (null == map) {
            return;
        }

        AppRuntime.getHandler().post(new Runnable() {
            public void run() {
                EventTracker.onEventMap(AppRuntime.getContext(), eventId, map);
            }
        });
    }

    public static void onEventValue(String eventId, String args, int duration) {
        Log.v(TAG, XorCodec.xorToString(new byte[]{}, ""));
        // Unlike onEventMap, a failed parse does not drop the event: a null result becomes an
        // empty HashMap, so the event is still sent with no parameters and the given duration.
        Map<String, String> map = AppHelper.parseMap(args);
        if (null == map) {
            map = new HashMap<>();
        }

        onEventValue(eventId, map, duration);
    }

    public static void onEventValue(final String eventId, final Map<String, String> map, final int duration) {
        Log.v(TAG, XorCodec.xorToString(new byte[]{}, ""));
        // The String overload never passes null, so this check only affects direct callers with a
        // null map.
        if (null == map) {
            return;
        }

        AppRuntime.getHandler().post(new Runnable() {
            public void run() {
                EventTracker.onEventValue(AppRuntime.getContext(), eventId, map, duration);
            }
        });
    }

    public static void gameLog(String content) {
        // The content is logged as-is, with no prefix, at verbose level.
        Log.v(TAG, content);
    }

    // endregion analytics

    // region pate-billing

    public static boolean isBillingInitSuccess() {
        Log.v(TAG, XorCodec.xorToString(new byte[]{}, ""));
        // Read synchronously; the value is logged before it is returned.
        boolean isReady = TrackerFacade.getInstance().isBillingInitSuccess();
        Log.v(TAG, XorCodec.xorToString(new byte[]{}, "") + isReady);
        return isReady;
        }

    public static void callbackBillingInitSuccess(Object callbackContext) {
        Log.v(TAG, XorCodec.xorToString(new byte[]{}, ""));
        // Same read as isBillingInitSuccess, returned through the script callback instead.
        boolean isReady = TrackerFacade.getInstance().isBillingInitSuccess();
        ExportJavaFunction.CallBackToJS(callbackContext, XorCodec.xorToString(new byte[]{}, ""), isReady);
    }

    public static void launchBillingFlow(String iapId) {
        Log.v(TAG, XorCodec.xorToString(new byte[]{}, "") + iapId);
        // Runs on the caller's thread, unlike the ad calls that are posted to the handler.
        TrackerFacade.getInstance().launchBillingFlow(iapId);
    }

    public static void consumeBillingIapPurchase(String orderId) {
        Log.v(TAG, XorCodec.xorToString(new byte[]{}, "") + orderId);
        // Also synchronous; the order id is logged, then forwarded unchanged.
        TrackerFacade.getInstance().consumeBillingIapPurchase(orderId);
    }

    // endregion pate-billing

    // region device

    public static boolean isNetworkAvailable() {
        Log.v(TAG, XorCodec.xorToString(new byte[]{}, ""));
        // Reports the connectivity state of the application context at the moment of the call.
        return DeviceInfo.isNetworkConnected(AppRuntime.getContext());
    }

    public static void callbackNetworkAvailable(Object callbackContext) {
        Log.v(TAG, XorCodec.xorToString(new byte[]{}, ""));
        boolean ret = DeviceInfo.isNetworkConnected(AppRuntime.getContext());
        ExportJavaFunction.CallBackToJS(callbackContext, XorCodec.xorToString(new byte[]{}, ""), ret);
    }

    public static String countryLanguageCode() {
        Log.v(TAG, XorCodec.xorToString(new byte[]{}, ""));
        // Reads the locale from the resource configuration, whereas countryCode uses
        // Locale.getDefault, so the two can disagree.
        Locale locale = AppRuntime.getContext().getResources().getConfiguration().locale;
        String str = locale.toString();
        Log.v(TAG, XorCodec.xorToString(new byte[]{}, "") + str);

        if (!TextUtils.isEmpty(str)) {
            // One separator is replaced with another, then the string is split. Only when there
            // are more than two pieces is the result rebuilt from the first two. For example,
            // three pieces a, b and c become a, the joining string, and b, while one or two pieces
            // leave the replaced string as it is.
            str = str.replace(XorCodec.xorToString(new byte[]{}, ""), XorCodec.xorToString(new byte[]{}, ""));
            String[] parts = str.split(XorCodec.xorToString(new byte[]{}, ""));
            if (parts.length > 2) {
                str = parts[0] + XorCodec.xorToString(new byte[]{}, "") + parts[1];
            }
        }
        Log.v(TAG, XorCodec.xorToString(new byte[]{}, "") + str);

        return str;
    }

    public static void callbackCountryLanguageCode(Object callbackContext) {
        Log.v(TAG, XorCodec.xorToString(new byte[]{}, ""));
        // Reuses countryLanguageCode so both paths log and format the value the same way.
        String ret = SdkBridge.countryLanguageCode();
        ExportJavaFunction.CallBackToJS(callbackContext, XorCodec.xorToString(new byte[]{}, ""), ret);
    }

    public static String countryCode() {
        Log.v(TAG, XorCodec.xorToString(new byte[]{}, ""));
        Locale locale = Locale.getDefault();
        // Locale.getCountry returns an empty string when the default locale has no country, and
        // that is returned as-is.
        String str = locale.getCountry();
        Log.v(TAG, XorCodec.xorToString(new byte[]{}, "") + str);
        return str;
    }

    public static void callbackCountryCode(Object callbackContext) {
        Log.v(TAG, XorCodec.xorToString(new byte[]{}, ""));
        String ret = countryCode();
        ExportJavaFunction.CallBackToJS(callbackContext, XorCodec.xorToString(new byte[]{}, ""), ret);
    }

    public static String ipCountryCode() {
        Log.v(TAG, XorCodec.xorToString(new byte[]{}, ""));
        // The returned value comes from TrackerFacade.getDeviceId.
        String str = TrackerFacade.getInstance().getDeviceId();
        Log.v(TAG, XorCodec.xorToString(new byte[]{}, "") + str);
        return str;
    }

    public static void callbackIpCountryCode(Object callbackContext) {
        Log.v(TAG, XorCodec.xorToString(new byte[]{}, ""));
        // Same source as ipCountryCode, sent through the callback instead.
        String ret = TrackerFacade.getInstance().getDeviceId();
        ExportJavaFunction.CallBackToJS(callbackContext, XorCodec.xorToString(new byte[]{}, ""), ret);
    }

    public static float serverTimeMillis() {
        Log.v(TAG, XorCodec.xorToString(new byte[]{}, ""));
        // The long from getServerTime is converted implicitly to float by the return;
        // serverTimeMillisLong returns the same value as a long.
        return TrackerFacade.getInstance().getServerTime();
    }

    public static long serverTimeMillisLong() {
        Log.v(TAG, XorCodec.xorToString(new byte[]{}, ""));
        return TrackerFacade.getInstance().getServerTime();
    }

    public static void callbackServerTimeMillis(Object callbackContext) {
        Log.v(TAG, XorCodec.xorToString(new byte[]{}, ""));
        // Sent to the script as a long.
        long remoteTimestamp = TrackerFacade.getInstance().getServerTime();
        ExportJavaFunction.CallBackToJS(callbackContext, XorCodec.xorToString(new byte[]{}, ""), remoteTimestamp);
    }

    public static void showMediationDebugger() {
        Log.v(TAG, XorCodec.xorToString(new byte[]{}, ""));

        // Any Exception, including one raised when the tracked activity is unusable, is printed
        // and swallowed.
        try {
            MediationController.showMediationDebugger(ActivityTracker.getInstance().getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void vibrateOneShot(final int intervalMs, final int strength) {
        // The three vibration methods write no log line; their arguments are captured as finals
        // and passed unchanged on the handler.
        AppRuntime.getHandler().post(new Runnable() {
            public void run() {
                VibrationUtils.vibrateOneShot(AppRuntime.getContext(), intervalMs, strength);
            }
        });
    }

    public static void vibrateWaveform(final String pattern, final int loopTime) {
        AppRuntime.getHandler().post(new Runnable() {
            public void run() {
                VibrationUtils.vibrateWaveform(AppRuntime.getContext(), pattern, loopTime);
            }
        });
    }

    public static void vibrateCancel() {
        AppRuntime.getHandler().post(new Runnable() {
            public void run() {
                VibrationUtils.cancel(AppRuntime.getContext());
            }
        });
    }

    // endregion device

    // region pMax

    public static void pMaxGetConfig(String content) {
        Log.v(TAG, XorCodec.xorToString(new byte[]{}, ""));
        // Created before the try block, so setFilteredCodes is always called. It receives an empty
        // list if content is not valid JSON or the array is missing, and a partial list if an
        // element fails part-way through.
        final List<Integer> list = new ArrayList<Integer>();
        try {
            JSONObject root = new JSONObject(content);

            byte[] key = new byte[8];
            key[0] = 0; key[1] = 93; key[2] = 13; key[3] = 84; key[4] = 110; key[5] = 13; key[6] = 7; key[7] = 65;
            // The array key comes from XorCodec.xorToString with the eight-byte key filled above.
            // If the key is absent, getJSONArray throws, and the catch below leaves the list
            // empty.
            JSONArray arr = root.getJSONArray(XorCodec.xorToString(key, ""));
            for (int i = 0; i < arr.length(); i++) {
                // The cast unboxes through Integer. An element held as any other type, such as
                // Long or Double, throws ClassCastException, and the loop stops with the earlier
                // items kept.
                int item = (int) arr.get(i);
                list.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This replaces TrackerFacade's filtered codes with whatever was collected, even an empty
        // list.
        TrackerFacade.getInstance().setFilteredCodes(list);
    }

    public static void pMaxCommonCreate(int code, String content) {
        Log.v(TAG, XorCodec.xorToString(new byte[]{}, "") + code);
        try {
            Map<String, String> map = AppHelper.parseMap(content);

            // A null or empty parse result logs the raw content at error level and sends nothing.
            if (null == map || map.isEmpty()) {
                Log.e(TAG, XorCodec.xorToString(new byte[]{}, "") + content);
                return;
            }

            // The code is forwarded unchanged with the parsed string map; any exception is printed
            // and swallowed below.
            TrackerFacade.getInstance().sendEvent(code, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // region pate-billing

    public static void pMaxCreate(int event, String eid, String description) {
        Log.v(TAG, XorCodec.xorToString(new byte[]{}, "") + event);
        try {
            // Arguments are forwarded unchanged; exceptions are printed and swallowed so they
            // never reach the script.
            TrackerFacade.getInstance().pMaxCreate(event, eid, description);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void stuffCreate(int dropCode, String coins) {
        Log.v(TAG, XorCodec.xorToString(new byte[]{}, "") + dropCode);
        try {
            // The code and coins string are forwarded unchanged; failures are swallowed like those
            // in pMaxCreate.
            TrackerFacade.getInstance().sendMessage(dropCode, coins);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void queryPurchases() {
        Log.v(TAG, XorCodec.xorToString(new byte[]{}, ""));
        // Takes no arguments and only calls TrackerFacade.flush.
        TrackerFacade.getInstance().flush();
    }

    public static void orderHistory(String userId) {
        Log.v(TAG, XorCodec.xorToString(new byte[]{}, ""));
        // Stores the user id in TrackerFacade through setUserId.
        TrackerFacade.getInstance().setUserId(userId);
    }

    public static void updateOrderState(String channel) {
        Log.v(TAG, XorCodec.xorToString(new byte[]{}, ""));
        // Stores the value in TrackerFacade through setChannel.
        TrackerFacade.getInstance().setChannel(channel);
    }

    // endregion pate-billing

    // endregion pMax

    // region market

    public static void openAppInPlay(final String url) {

        Log.v(TAG, XorCodec.xorToString(new byte[]{}, ""));
        AppRuntime.getHandler().post(new Runnable() {
            public void run() {
                // A null or empty url falls back to the application's package name from
                // PrivacyUtils; this is decided on the handler when the task runs.
                String urlToOpen = TextUtils.isEmpty(url) ?
                        PrivacyUtils.getAppPackageName(AppRuntime.getContext()) : url;
                // TrackerFacade's custom user id is passed to openMarket together with the target.
                String stat = TrackerFacade.getInstance().getCustomUserId();
                AppHelper.openMarket(ActivityTracker.getInstance().getActivity(), urlToOpen, stat);
            }
        });
    }

    public static void openWebPage(final String webPage) {
        Log.v(TAG, XorCodec.xorToString(new byte[]{}, "") + webPage);

        AppRuntime.getHandler().post(new Runnable() {
            public void run() {
                // The activity is fetched from ActivityTracker when the task runs, not when the
                // call is made.
                AppHelper.openWebPage(ActivityTracker.getInstance().getActivity(), webPage);
            }
        });
    }

    public static boolean checkAppInstalled(String pkg) {
        // Synchronous and unlogged.
        return AppHelper.isAppInstalled(AppRuntime.getContext(), pkg);
    }

    // endregion market

    // region remote-config

    public static boolean getEnableFunc(String key) {
        // The remote-config getters below all read TrackerFacade synchronously and write no log
        // line.
        return TrackerFacade.getInstance().getEnableFunc(key);
    }

    public static boolean getBooleanValue(String key, boolean defValue) {
        // defValue is handed to TrackerFacade, which decides when it applies.
        return TrackerFacade.getInstance().getBooleanValue(key, defValue);
    }

    public static float getNumberValue(String key, float defValue) {
        // Returns a float, so any integer setting comes back as a float.
        return TrackerFacade.getInstance().getNumberValue(key, defValue);
    }

    public static String getStringValue(String key, String defValue) {
        return TrackerFacade.getInstance().getStringValue(key, defValue);
    }

    // endregion remote-config

    // region ad; self-promoted ad

    public static void adFlyShowIconAd(final String placementId, final int width, final int height, final int x, final int y, final boolean landscape) {
        Log.v(TAG, XorCodec.xorToString(new byte[]{}, "") + placementId);
        AppRuntime.getHandler().post(new Runnable() {
            public void run() {
                // All six values are captured as finals and forwarded unchanged on the handler.
                AdsFacade.getInstance().adFlyShowIconAd(placementId, width, height, x, y, landscape);
            }
        });
    }

    public static void adFlyHideIconAd(final String placementId) {
        Log.v(TAG, XorCodec.xorToString(new byte[]{}, "") + placementId);
        AppRuntime.getHandler().post(new Runnable() {
            public void run() {
                AdsFacade.getInstance().adFlyHideIconAd(placementId);
            }
        });
    }

    public static void okSpinLoadIconAd(final String placementId) {
        Log.v(TAG, XorCodec.xorToString(new byte[]{}, "") + placementId);
        AppRuntime.getHandler().post(new Runnable() {
            public void run() {
                // Loading is posted to the handler; okSpinIsIconReady can be polled afterwards on
                // the caller's thread.
                AdsFacade.getInstance().okSpinLoadIconAd(placementId);
            }
        });
    }

    public static boolean okSpinIsIconReady(final String placementId) {
        Log.v(TAG, XorCodec.xorToString(new byte[]{}, "") + placementId);
        // The readiness answer is logged before it is returned.
        boolean ret = AdsFacade.getInstance().okSpinIsIconReady(placementId);
        Log.v(TAG, XorCodec.xorToString(new byte[]{}, "") + ret);
        return ret;
    }

    public static void okSpinShowIconAd(final String placementId, final int width, final int height, final int x, final int y) {
        Log.v(TAG, XorCodec.xorToString(new byte[]{}, "") + placementId);
        AppRuntime.getHandler().post(new Runnable() {
            public void run() {
                AdsFacade.getInstance().okSpinShowIconAd(placementId, width, height, x, y);
            }
        });
    }

    public static void okSpinHideIconAd(final String placementId) {
        Log.v(TAG, XorCodec.xorToString(new byte[]{}, "") + placementId);
        AppRuntime.getHandler().post(new Runnable() {
            public void run() {
                AdsFacade.getInstance().okSpinHideIconAd(placementId);
            }
        });
    }

    public static boolean okSpinIsInteractiveReady(final String placementId) {
        Log.v(TAG, XorCodec.xorToString(new byte[]{}, "") + placementId);
        // Returned synchronously without logging the result.
        return AdsFacade.getInstance().okSpinIsInteractiveReady(placementId);
    }

    public static void okSpinOpenInteractive(final String placementId) {
        Log.v(TAG, XorCodec.xorToString(new byte[]{}, "") + placementId);
        AppRuntime.getHandler().post(new Runnable() {
            public void run() {
                AdsFacade.getInstance().okSpinOpenInteractive(placementId);
            }
        });
    }

    public static void flatAdsShowIconAd(final String adType, final int width, final int height, final int x, final int y) {
        Log.v(TAG, XorCodec.xorToString(new byte[]{}, "") + adType);
        AppRuntime.getHandler().post(new Runnable() {
            public void run() {
                // The width, height and coordinates go to AdsFacade unchanged.
                AdsFacade.getInstance().flatAdsShowIconAd(adType, width, height, x, y);
            }
        });
    }

    public static void flatAdsHideIconAd(final String adType) {
        Log.v(TAG, XorCodec.xorToString(new byte[]{}, "") + adType);
        AppRuntime.getHandler().post(new Runnable() {
            public void run() {
                AdsFacade.getInstance().flatAdsHideIconAd(adType);
            }
        });
    }

    public static void setCustomData(final String s1, final String s2, final Object customInfo) {
        // Runs synchronously with no log line; the three values go straight to
        // MediationController.
        MediationController.setCustomData(s1, s2, customInfo);
    }

    public static void newbyearShowIconAd(final String adType, final int width, final int height, final int x, final int y) {
        Log.v(TAG, XorCodec.xorToString(new byte[]{}, "") + adType);
        AppRuntime.getHandler().post(new Runnable() {
            public void run() {
                // Unlike the other icon calls, this one passes the current activity from
                // ActivityTracker, read when the task runs.
                AdsFacade.getInstance().showNewbyearIconAd(
                        ActivityTracker.getInstance().getActivity(),
                        adType, width, height, x, y);
            }
        });
    }

    public static void newbyearHideIconAd(final String adType) {
        Log.v(TAG, XorCodec.xorToString(new byte[]{}, "") + adType);
        AppRuntime.getHandler().post(new Runnable() {
            public void run() {
                AdsFacade.getInstance().newbyearHideIconAd(adType);
            }
        });
    }

    public static void newbyearOpenInteractive(final String adType) {
        Log.v(TAG, XorCodec.xorToString(new byte[]{}, "") + adType);
        AppRuntime.getHandler().post(new Runnable() {
            public void run() {
                AdsFacade.getInstance().newbyearOpenInteractive(adType);
            }
        });
    }

    public static void newbyearHideInteractive(final String adType) {
        Log.v(TAG, XorCodec.xorToString(new byte[]{}, "") + adType);
        AppRuntime.getHandler().post(new Runnable() {
            public void run() {
                AdsFacade.getInstance().newbyearHideInteractive(adType);
            }
        });
    }

    // endregion ad; self-promoted ad
    public static String getRdType() {
        Log.v(TAG, XorCodec.xorToString(new byte[]{}, ""));
        // Read synchronously from AttributionReporter, then logged before return.
        String type = AttributionReporter.getRdType();
        Log.v(TAG, XorCodec.xorToString(new byte[]{}, "") + type);
        return type;
    }

}

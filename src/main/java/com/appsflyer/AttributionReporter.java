package com.appsflyer;

import android.util.Log;

import java.util.Map;

import analytics.AppsTracker;
import app.config3.ConfigManager;

/**
 * Attribution reporting: the attribution events (logEvent, which analytics.AppsTracker itself sends its events to, so
 * they are logged here and not handed back), the purchase revenue (to AppsTracker), the server's extra values, and
 * the install's attribution source.
 */
public class AttributionReporter {
    private static final String TAG = "AttributionReporter";

    public static void onResume() {
        Log.v(TAG, "resume");
    }

    public static void onPause() {
        Log.v(TAG, "pause");
    }

    /** an attribution event */
    public static void logEvent(String event) {
        Log.i(TAG, "event " + event);
    }

    /** a purchase's revenue */
    public static void logRevenue(String event, double value, String currency, String orderId) {
        AppsTracker.logRevenue(event, value + " " + currency + " " + orderId);
    }

    /** values the server's config hands on to attribution */
    public static void setExtraValues(Map<String, String> values) {
        Log.v(TAG, "values " + values);
    }

    /** the media source the install is attributed to (app.config3.ConfigManager) */
    public static String getRdType() {
        return ConfigManager.getInstance().getMediaSource();
    }
}

package com.appsflyer;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import analytics.AppsTracker;

/**
 * Error and event reporting: events go to analytics.AppsTracker; errors and the activity steps to the log.
 */
public class StatsReporter {
    private static final String TAG = "StatsReporter";

    public static void onResume(Activity activity) {
        Log.v(TAG, "resume " + activity.getLocalClassName());
    }

    public static void onPause(Activity activity) {
        Log.v(TAG, "pause " + activity.getLocalClassName());
    }

    /** an event with its value */
    public static void logEvent(Context context, String event, String value) {
        AppsTracker.logStringEvent(event, value);
    }

    public static void reportError(String error) {
        Log.e(TAG, "error " + error);
    }
}

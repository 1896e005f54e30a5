package com.appsflyer;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import ads.util.XorCodec;
import analytics2.RevenueTracker;

/**
 * The ad mediation controller: starts with the SDK-key map and the EU flag, logs consent, custom data and the
 * activity steps, and hands ad revenue to analytics2.RevenueTracker.
 */
public class MediationController {
    private static final String TAG = "MediationController";

    private static Map<String, String> sdkKeys = new HashMap<>();

    /** Starts the mediation with the SDK-key map (app.config3) and the EU flag; revenue milestones start with it. */
    public static void init(Application app, Map<String, String> keys, boolean isEu) {
        sdkKeys = keys == null ? new HashMap<String, String>() : keys;
        Log.v(TAG, "init " + sdkKeys.size() + " keys, eu " + isEu);
        RevenueTracker.getInstance().init();
    }

    /** the EU user's consent answer */
    public static void setConsent(boolean allow) {
        Log.v(TAG, "consent " + allow);
    }

    /** the app-open ad mode, from the SDK-key map (its key is hidden) */
    public static String getAppOpenMode() {
        return sdkKeys.get(XorCodec.xorToString(new byte[]{}, ""));
    }

    public static void attach(Activity act) {
        Log.v(TAG, "attach " + act.getLocalClassName());
    }

    /** the mediation debugger: the stand-in SDK has none, so it is logged */
    public static void showMediationDebugger(Activity act) {
        Log.i(TAG, "mediation debugger for " + (act == null ? null : act.getLocalClassName()));
    }

    public static void setCustomData(String key, String name, Object value) {
        Log.v(TAG, "custom data " + key + " " + name + " " + value);
    }

    /** an ad revenue report (JSON) */
    public static void reportRevenue(String json) {
        RevenueTracker.getInstance().handleRevenueJson(json);
    }

    public static void onResume(Activity act) {
        Log.v(TAG, "resume " + act.getLocalClassName());
    }

    public static void onPause(Activity act) {
        Log.v(TAG, "pause " + act.getLocalClassName());
    }
}

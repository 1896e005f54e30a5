/*
 * Adds up ad revenue reported as JSON into per-period sums kept in app preferences and reports
 * them to Firebase Analytics. One shared instance needs init and then setUserId before
 * handleRevenueJson has any effect, and the user id string also carries five revenue thresholds as
 * JSON. Each positive amount goes through addRevenue, which clears both stored sums once 24 hours
 * have passed. It then adds the amount to a running total that fires one event per threshold
 * crossed, and to a pending sum that fires a revenue event once it reaches 0.01.
 */
package analytics2;

import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.BuildSwitches;
import com.appsflyer.AppRuntime;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.util2.AppHelper;

import org.json.JSONObject;

import ads.util.XorCodec;

public class RevenueTracker {

    private final String TAG = XorCodec.xorToString(new byte[]{}, "");
    /**
     * Stays null when init returns early, and then both event-logging methods return without
     * logging.
     */
    private FirebaseAnalytics analytics = null;

    /**
     * Empty until setUserId accepts a value, and while it is empty handleRevenueJson drops all
     * revenue.
     */
    private String userId = "";
    private boolean debuggable = false;
    private static String totalRevenueKey = "";
    private static String pendingRevenueKey = "";
    private static String dayStartKey = "";
    /**
     * All zero until parseThresholds succeeds, and a zero threshold cannot fire while the total
     * starts at zero and only grows.
     */
    private double[] thresholds = new double[5];

    private static RevenueTracker instance;

    static {
        dayStartKey = XorCodec.xorToString(new byte[]{}, "");
        totalRevenueKey = XorCodec.xorToString(new byte[]{}, "");
        pendingRevenueKey = XorCodec.xorToString(new byte[]{}, "");
    }

    private RevenueTracker() {
    }

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static RevenueTracker getInstance() {
        if (instance == null) {
            instance = new RevenueTracker();
        }
        return instance;
    }

    public void init() {
        if (!isEnabled()) {
            Log.v(TAG, XorCodec.xorToString(new byte[]{}, ""));
            return;
        }
        analytics = FirebaseAnalytics.getInstance(AppRuntime.getContext());
        ApplicationInfo applicationInfo = AppRuntime.getContext().getApplicationInfo();
        debuggable = (0 != (applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
    }

    public void setUserId(String userId) {
        if (!isEnabled()){
            return;
        }
        if (debuggable) {
            Log.v(TAG, XorCodec.xorToString(new byte[]{}, "") + userId);
        }
        // The same string is kept as the user id and parsed for thresholds. An empty value, or one
        // equal to the string from XorCodec.xorToString, is ignored and leaves the earlier id and
        // thresholds in place.
        if (!TextUtils.isEmpty(userId) && !TextUtils.equals(userId, XorCodec.xorToString(new byte[]{}, ""))) {
            this.userId = userId;
            parseThresholds(userId);
        }
    }

    public void handleRevenueJson(String json) {
        if (!isEnabled()){
            return;
        }
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        try {
            JSONObject object = new JSONObject(json);
            // A missing key or non-numeric value throws into the catch, so the revenue is dropped,
            // and zero or negative amounts are dropped too.
            double revenue = object.getDouble(XorCodec.xorToString(new byte[]{}, ""));
            if (revenue > 0) {
                addRevenue(revenue);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isEnabled() {
        return BuildSwitches.isRevenueTrackingEnabled();
    }

    private void parseThresholds(String json) {
        if (!isEnabled()){
            return;
        }
        try {
            JSONObject object = new JSONObject(json);
            // Keys are read in reverse, so the first value read lands in thresholds[4]. If any
            // read throws, the array keeps its earlier values because every assignment comes after
            // all five reads.
            double threshold4 = object.getDouble(XorCodec.xorToString(new byte[]{}, ""));
            double threshold3 = object.getDouble(XorCodec.xorToString(new byte[]{}, ""));
            double threshold2 = object.getDouble(XorCodec.xorToString(new byte[]{}, ""));
            double threshold1 = object.getDouble(XorCodec.xorToString(new byte[]{}, ""));
            double threshold0 = object.getDouble(XorCodec.xorToString(new byte[]{}, ""));
            thresholds[0] = threshold0;
            thresholds[1] = threshold1;
            thresholds[2] = threshold2;
            thresholds[3] = threshold3;
            thresholds[4] = threshold4;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean isPeriodExpired() {
        long lastSaveTime = AppHelper.getLong(AppRuntime.getContext(), dayStartKey, 0L);
        long now = System.currentTimeMillis();
        // Both times are cut to whole hours since the epoch, so the gap is counted in hour steps.
        int nowHour = (int) (now /(60 * 60 * 1000));
        int lastHour = (int) (lastSaveTime / (60 * 60 * 1000));
        int hourGap = nowHour - lastHour;
        if (hourGap >= 24) {
            // Move the period start forward by whole days, or start now on first use
            long startTime = lastSaveTime + ((hourGap / 24) * 24) * 60 * 60 * 1000L;
            // With nothing stored the gap is huge, so the first call starts the period now and
            // still returns true, clearing the sums.
            if (lastSaveTime == 0) {
                startTime = now;
            }
            AppHelper.saveLong(AppRuntime.getContext(), dayStartKey, startTime);
            return true;
        }
        return false;
    }

    private void addRevenue(double revenue) {
        if (!isEnabled()){
            return;
        }
        if (debuggable) {
            Log.v(TAG, XorCodec.xorToString(new byte[]{}, "") + revenue);
        }
        // Clearing comes before adding so the new amount opens the fresh period instead of being
        // wiped.
        if (isPeriodExpired()) {
            Log.v(TAG, XorCodec.xorToString(new byte[]{}, ""));
            AppHelper.saveFloat(AppRuntime.getContext(), totalRevenueKey, 0.0f);
            AppHelper.saveFloat(AppRuntime.getContext(), pendingRevenueKey, 0.0f);
        }
        accumulateTotal(revenue);
        accumulatePending(revenue);
    }

    private void accumulateTotal(double revenue) {
        double previousTotal = AppHelper.getFloat(AppRuntime.getContext(), totalRevenueKey, 0.0f);
        // The old and new totals are passed on so a threshold is judged by whether this amount
        // crossed it.
        float totalRevenueAmount = (float) (revenue + previousTotal);
        AppHelper.saveFloat(AppRuntime.getContext(), totalRevenueKey, totalRevenueAmount);
        logCrossedThresholds(previousTotal, totalRevenueAmount);
    }

    private void accumulatePending(double revenue) {
        float pendingRevenue = (float) (AppHelper.getFloat(AppRuntime.getContext(), pendingRevenueKey, 0.0f) + revenue);
        if (debuggable) {
            Log.v(TAG, XorCodec.xorToString(new byte[]{}, "") + pendingRevenue);
        }
        // Small amounts wait until their sum reaches 0.01. For example, 0.004 then 0.007 gives
        // 0.011, which is logged in one event before the pending sum goes back to zero.
        if (pendingRevenue >= 0.01f) {
            logRevenueEvent(pendingRevenue);
            AppHelper.saveFloat(AppRuntime.getContext(), pendingRevenueKey, 0.0f);
        } else {
            AppHelper.saveFloat(AppRuntime.getContext(), pendingRevenueKey, pendingRevenue);
        }
    }

    private void logCrossedThresholds(double lastTotal, double nowTotal) {
        if (analytics == null) {
            return;
        }
        for (int i = 0; i < thresholds.length; i++) {
            double threshold = thresholds[i];
            // A threshold fires only on the call that moves the total from below it to at or above
            // it, so each fires at most once per period, and one large amount can fire several.
            if (lastTotal < threshold && nowTotal >= threshold) {
                Bundle bundle = new Bundle();
                bundle.putDouble(XorCodec.xorToString(new byte[]{}, ""), threshold);
                bundle.putString(XorCodec.xorToString(new byte[]{}, ""), XorCodec.xorToString(new byte[]{}, ""));
                String event = "";
                switch (i) {
                    case 0:
                        event = XorCodec.xorToString(new byte[]{}, "");
                        break;
                    case 1:
                        event = XorCodec.xorToString(new byte[]{}, "");
                        break;
                    case 2:
                        event = XorCodec.xorToString(new byte[]{}, "");
                        break;
                    case 3:
                        event = XorCodec.xorToString(new byte[]{}, "");
                        break;
                    default:
                        event = XorCodec.xorToString(new byte[]{}, "");
                        break;
                }
                analytics.logEvent(buildEventName(event), bundle);
                if (debuggable) {
                    Log.v(TAG, XorCodec.xorToString(new byte[]{}, "") + event);
                }
            }
        }
    }

    private void logRevenueEvent(double revenue) {
        if (analytics == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putDouble(XorCodec.xorToString(new byte[]{}, ""), revenue);
        bundle.putString(XorCodec.xorToString(new byte[]{}, ""), XorCodec.xorToString(new byte[]{}, ""));
        analytics.logEvent(buildEventName(XorCodec.xorToString(new byte[]{}, "")), bundle);
        if (debuggable) {
            Log.v(TAG, XorCodec.xorToString(new byte[]{}, ""));
        }
    }

    private String buildEventName(String suffix) {
        // The test-mode boolean turns into the text true or false, so each event name starts with
        // that word.
        return BuildSwitches.isTestMode() + XorCodec.xorToString(new byte[]{}, "") + suffix;
    }
}

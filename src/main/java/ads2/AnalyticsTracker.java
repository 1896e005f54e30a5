/*
 * Counts app launches in persisted preferences and turns early-use patterns into Firebase and
 * attribution events. trackLaunch is the entry point. prepare stores the first install time and
 * sets up Firebase. The per-day launch counter is then reset on a 24-hour cycle and incremented,
 * and launch milestones are logged on the install day. A separate first-day counter feeds
 * milestone events sent once on day one, and checkDailyMilestones reruns only that day-one check.
 * All state lives in AppHelper under keys decoded in the static block, so counts survive restarts.
 */
package ads2;

import android.app.Application;
import android.util.Log;

import ads.AdSettings;

import app.util2.AppHelper;

import com.appsflyer.AttributionReporter;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashSet;
import java.util.Set;

import ads.util.XorCodec;

public class AnalyticsTracker {

    private final String TAG = XorCodec.xorToString(new byte[]{}, "");


    /**
     * Preference keys for the last reset time, install time, daily launch count, first-day launch
     * count and the sent flag. The static block fills them in before any method reads them.
     */
    private static String lastResetKey = "";
    private static String installTimeKey = "";
    private static String launchCountKey = "";
    private static String dayCountKey = "";
    private static String milestoneSentKey = "";

    static {
        lastResetKey = XorCodec.xorToString(new byte[]{}, "");
        installTimeKey = XorCodec.xorToString(new byte[]{}, "");
        launchCountKey = XorCodec.xorToString(new byte[]{}, "");
        dayCountKey = XorCodec.xorToString(new byte[]{}, "");
        milestoneSentKey = XorCodec.xorToString(new byte[]{}, "");
    }


    private static final AnalyticsTracker instance = new AnalyticsTracker();

    public static AnalyticsTracker getInstance() {
        return instance;
    }

    private AnalyticsTracker() {

    }

    private FirebaseAnalytics firebaseAnalytics = null;
    /**
     * Launch counts that trigger an install-day event. The set is created lazily in prepare, so
     * logLaunchMilestone does nothing before trackLaunch has run.
     */
    private Set<Integer> eventMilestones;


    /**
     * Creates the Firebase client once; repeat calls keep the existing one.
     */
    public void init() {
        if (firebaseAnalytics == null) {
            firebaseAnalytics = FirebaseAnalytics.getInstance(AdSettings.getApplication());
        }
    }

    /**
     * Runs the day-one check without counting a launch. It does nothing until init or trackLaunch
     * has created the Firebase client.
     */
    public void checkDailyMilestones() {
        trackDayMilestones(false); // Check daily milestones without incrementing counter
    }


    private void prepare() {

        // The install time is recorded only when none is stored, so the first trackLaunch fixes
        // the day zero used by getDaysSinceInstall.
        if (AppHelper.getLong(AdSettings.getApplication(), installTimeKey, 0L) == 0L) {
            AppHelper.saveLong(AdSettings.getApplication(), installTimeKey, System.currentTimeMillis());
        }

        if (eventMilestones == null) {
            // Setup Events Milestones
            eventMilestones = new HashSet<>();
            eventMilestones.add(3);
            eventMilestones.add(5);
            eventMilestones.add(8);
            eventMilestones.add(12);
        }

        init();
    }

    public void trackLaunch() {
        try {
            Log.v(TAG, XorCodec.xorToString(new byte[]{}, ""));

            // prepare must come first: it records the install time and creates the Firebase
            // client, which the milestone methods need.
            prepare();

            // Reset daily count if 24 hours have passed
            if (shouldResetDailyCount()) {
                AppHelper.saveInt(AdSettings.getApplication(), launchCountKey, 0);
            }

            // Track Daily Launches
            int c = AppHelper.getInt(AdSettings.getApplication(), launchCountKey, 0) + 1;
            AppHelper.saveInt(AdSettings.getApplication(), launchCountKey, c);

            // Fires on every launch from the fifth onward within one counting window, not just
            // once.
            if (c>=5) {
                AttributionReporter.logEvent(XorCodec.xorToString(new byte[]{}, ""));
            }

            logLaunchMilestone(c);

            // Check milestones based on days since install
            trackDayMilestones(true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs one of four Firebase events when the daily launch count is exactly 3, 5, 8 or 12 and
     * fewer than 24 hours have passed since install. Any other count, or any later day, logs
     * nothing.
     */
    private void logLaunchMilestone(int launchCount) {

        if (firebaseAnalytics == null)
            return;


        if (eventMilestones == null)
            return;

        if (!eventMilestones.contains(launchCount)) return;

        long daySinceInstall = getDaysSinceInstall();
        if (daySinceInstall != 0) return;

        if (launchCount == 3) {
            firebaseAnalytics.logEvent(XorCodec.xorToString(new byte[]{}, ""), null);
        } else if (launchCount == 5) {
            firebaseAnalytics.logEvent(XorCodec.xorToString(new byte[]{}, ""), null);
        } else if (launchCount == 8) {
            firebaseAnalytics.logEvent(XorCodec.xorToString(new byte[]{}, ""), null);
        } else if (launchCount == 12) {
            firebaseAnalytics.logEvent(XorCodec.xorToString(new byte[]{}, ""), null);
        }
    }

    /**
     * Uses a separate counter that is never reset. On the install day, each launch increments it
     * and returns. On day one, once the count is at least 3, one event is logged for each
     * threshold reached, and a saved flag stops repeats. From day two on nothing happens.
     */
    private void trackDayMilestones(boolean isLaunch) {
        long daysSinceInstall = getDaysSinceInstall();

        // Only track milestones for the first two days after install
        if (daysSinceInstall > 1)
            return;

        if (firebaseAnalytics == null)
            return;

        Application application = AdSettings.getApplication();
        int c = AppHelper.getInt(application, dayCountKey, 0);

        // Increment daily launch counter for first 24 hours
        if (daysSinceInstall == 0 && isLaunch) {
            AppHelper.saveInt(AdSettings.getApplication(), dayCountKey, c + 1);
            return;
        }
        if (c < 3)
            return;

        // On the second day, send the first-day launch milestones once
        if (daysSinceInstall == 1 && !AppHelper.getBoolean(AdSettings.getApplication(), milestoneSentKey, Boolean.valueOf(false))) {
            // Example: a count of 9 passes 3, 5 and 8, so the first three event names are logged;
            // a count of 25 or more logs all seven.
            int[] milestones = {3, 5, 8, 12, 15, 20, 25};
            for (int i = 0; i < milestones.length; i++) {
                if (c >= milestones[i]) {
                    String eventName = "";
                    switch (i) {
                        case 0:
                            eventName = XorCodec.xorToString(new byte[]{}, "");
                            break;
                        case 1:
                            eventName = XorCodec.xorToString(new byte[]{}, "");
                            break;
                        case 2:
                            eventName = XorCodec.xorToString(new byte[]{}, "");
                            break;
                        case 3:
                            eventName = XorCodec.xorToString(new byte[]{}, "");
                            break;
                        case 4:
                            eventName = XorCodec.xorToString(new byte[]{}, "");
                            break;
                        case 5:
                            eventName = XorCodec.xorToString(new byte[]{}, "");
                            break;
                        case 6:
                            eventName = XorCodec.xorToString(new byte[]{}, "");
                            break;
                        default:
                            break;
                    }

                    firebaseAnalytics.logEvent(eventName, null);
                }
            }
            // The flag is saved after all events are sent, so the day-one burst goes out at most
            // once.
            AppHelper.saveBoolean(AdSettings.getApplication(), milestoneSentKey, true);
        }

    }

    /**
     * Compares whole hours since the epoch. When at least 24 have passed since the stored reset
     * time, it moves that time forward by whole days and returns true. Example: with the last
     * reset at hour 100 and now at hour 150, diffH is 50 and c is 2, so the new reset time is 48
     * hours after the old one and keeps the same time of day. With no stored time, the current
     * time is saved instead.
     */
    private boolean shouldResetDailyCount() {
        long lastSession = AppHelper.getLong(AdSettings.getApplication(), lastResetKey, 0L);
        long now = System.currentTimeMillis();

        int hour1 = (int) (now / 3600000L);
        int hour2 = (int) (lastSession / 3600000L);
        int diffH = hour1 - hour2;
        if (diffH >= 24) {
            int c = (diffH / 24);
            long timeOfYesterday = lastSession + (c * 24 * 60 * 60 * 1000L);

            long last;
            if (lastSession != 0)
                last = timeOfYesterday;
            else
                last = now;

            AppHelper.saveLong(AdSettings.getApplication(), lastResetKey, last);
            return true;
        }

        return false;
    }


    // Helper method to get days since install
    private long getDaysSinceInstall() {
        // Counts whole days by integer division, so 30 hours after install gives 1 and day zero
        // covers the first 24 hours. Without a stored install time it returns 0.
        long installTime = AppHelper.getLong(AdSettings.getApplication(), installTimeKey, 0L);
        if (installTime == 0) {
            return 0;
        }
        long duration = System.currentTimeMillis() - installTime;
        return duration / 86400000L; // Convert to days
    }


}

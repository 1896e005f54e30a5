/*
 * Tracks app sessions from Activity lifecycle callbacks and a repeating heartbeat, reporting
 * starts, ends, per-activity usage and heartbeats to one SessionListener. start() runs once per
 * process: it anchors the clock, registers a broadcast receiver and the lifecycle callbacks, and
 * opens the first session. A count of started activities ends the session when it drops to zero. A
 * later resume reopens the session, keeping the old sessionId when the gap since a stored
 * timestamp is at most 30 seconds. The heartbeat runs on ContextHolder's Handler while the session
 * stays active.
 */
package app.session;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import ads.util.XorCodec;
import stats.CacheStore;
import analytics.AppsTracker;
import analytics.ContextHolder;
import app.config2.PrefsStore;

public class SessionTracker {

    private ForegroundReceiver receiver;

    /**
     * Resume time per activity class name, from currentSessionTime; the entry is removed when that
     * activity pauses, to measure its usage.
     */
    private final Map<String, Long> activityResumeTimes = new LinkedHashMap<>();

    private boolean DEBUG = false;

    private final String TAG = XorCodec.xorToString(
            new byte[] {}, "");

    /**
     * Static, so only the first start() in the process registers anything, even across separate
     * SessionTracker instances.
     */
    private static boolean started = false;
    /**
     * False after endSession or the receiver's second action; while false, heartbeats stop and
     * usage reports are dropped until a resume calls startSession.
     */
    private boolean sessionActive = true;
    /**
     * Read by beginNewSession: true issues a fresh sessionId, false keeps the current one. It
     * starts true, so the first session gets an id.
     */
    private boolean newSession = true;
    private boolean pendingReset = false;
    private boolean trackingEnabled = false;
    private long sessionStart = 0L;
    private long startElapsed = SystemClock.elapsedRealtime();
    private long startWallClock = System.currentTimeMillis();
    private Activity activity;
    private SessionListener listener;
    private List<Activity> activityStack = null;
    private int activityCount = 0;
    private String sessionId = XorCodec.xorToString(new byte[]{}, "");
    /**
     * Start of the session that owns the current sessionId; unlike sessionStart, it stays put when
     * a session reopens under the same id.
     */
    private long lastSessionStart = 0L;

    private final Random random = new Random();

    private long lastHeartbeat = 0L;
    /**
     * Sets a 30000 ms heartbeat period and a 40000 ms limit in checkSessionTimeout.
     */
    private long heartbeatSeconds = 30;//default 30

    public void start(Context context, SessionListener listener) {
        // A second call only logs, so the receiver and lifecycle callbacks are never registered
        // twice.
        if (started) {
            Log.e(TAG, XorCodec.xorToString(
                    new byte[] {}, ""));
            return;
        }

        resetStartTimes();
        receiver = new ForegroundReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(XorCodec.xorToString(
                new byte[] {}, ""));
        filter.addAction(XorCodec.xorToString(
                new byte[] {}, ""));
        filter.addAction(XorCodec.xorToString(
                new byte[] {}, ""));
        context.getApplicationContext().registerReceiver(receiver, filter);

        Application app = (Application) context.getApplicationContext();
        DEBUG = isDebuggable(context);
        if (activityStack != null) {
            activityStack.clear();
        }
        activityStack = new LinkedList<>();
        this.listener = listener;
        startSession();
        registerLifecycleCallbacks(app);

        Handler handler = ContextHolder.getHandler();
        handler.postDelayed(heartbeatTask, heartbeatSeconds * 1000L);//heat beat
        started = true;
    }

    private void registerLifecycleCallbacks(Application app) {
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                logDebug(XorCodec.xorToString(new byte[] {}, "") + activity.getComponentName().getClassName());
            }

            @Override
            public void onActivityStarted(Activity activity) {
                logDebug(XorCodec.xorToString(new byte[] {}, "") + activity.getComponentName().getClassName());
                ++activityCount;

            }

            @Override
            public void onActivityResumed(Activity activity) {
                try {
                    SessionListener sessionListener = SessionTracker.this.listener;
                    if (sessionListener != null) {
                        sessionListener.onActivityResumed(activity);
                    }
                    Log.v(XorCodec.xorToString(
                            new byte[] {}, ""), XorCodec.xorToString(
                            new byte[] {}, ""));
                    // Stored timestamp, 0 when absent, so with no stored value dur equals the
                    // current time and the branch below is taken.
                    long lastShowAppOpenTime = PrefsStore.readLong(ContextHolder.getContext(),
                            XorCodec.xorToString(new byte[] {}, ""), 0L);
                    long dur = System.currentTimeMillis() - lastShowAppOpenTime;
                    Log.v(XorCodec.xorToString(
                            new byte[] {}, ""),
                            XorCodec.xorToString(new byte[] {}, "") + dur);
                    // Assume the session continues; only a gap over 30000 ms sets this back to
                    // true. Example: dur 20000 keeps the old sessionId on reopening, dur 45000
                    // issues a new one.
                    newSession = false;

                    if (dur > 30000) {
                        AppsTracker.sendEvent(XorCodec.xorToString(
                                new byte[] {}, ""), null, true, false);
                        PrefsStore.saveLong(ContextHolder.getContext(),
                                XorCodec.xorToString(new byte[] {}, ""), System.currentTimeMillis());
                        // Cache-clearing failures are caught here, so newSession still becomes
                        // true.
                        try {
                            CacheStore.clearCache(ContextHolder.getContext(),
                                    XorCodec.xorToString(new byte[] {}, ""));
                            Log.v(XorCodec.xorToString(new byte[] {}, ""),
                                    XorCodec.xorToString(new byte[] {}, ""));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        newSession = true;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                String activityName = activity.getComponentName().getClassName();
                logDebug(XorCodec.xorToString(new byte[] {}, "") + activityName);
                // Runs even if the listener calls above threw, since the outer catch closes before
                // this point.
                activityResumeTimes.put(activityName, currentSessionTime());
                // Reopens a session ended by the last stop or by the receiver; onSessionStart
                // fires, and beginNewSession uses the newSession value set above.
                if (!sessionActive) {
                    startSession();
                }
                // More than 40 s since the last heartbeat starts a new session with a new id,
                // without calling onSessionStart.
                checkSessionTimeout();

                // Pulls the count back to zero when stops outnumbered starts, as with an activity
                // started before these callbacks were registered.
                if (activityCount < 0) activityCount = 0;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                try {
                    if (SessionTracker.this.listener != null) {
                        SessionTracker.this.listener.onActivityPaused(activity);
                    }
                    Log.v(XorCodec.xorToString(
                            new byte[] {}, ""), XorCodec.xorToString(
                            new byte[] {}, ""));
                    PrefsStore.saveLong(ContextHolder.getContext(),
                            XorCodec.xorToString(new byte[] {}, ""), System.currentTimeMillis());
                } catch (Exception ignored) {
                }
                String activityName = activity.getComponentName().getClassName();
                logDebug(XorCodec.xorToString(new byte[] {}, "") + activityName);
                // Reports this activity's usage, then forces a heartbeat, which also reschedules
                // the timer.
                recordActivityPause(activityName);

                SessionListener sessionListener = listener;
                if (sessionListener != null) {
                    sessionListener.onIdle();
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                logDebug(XorCodec.xorToString(new byte[] {}, "") + activity.getComponentName().getClassName());
                // The session ends when the last started activity stops.
                --activityCount;
                if (activityCount == 0) {
                    endSession(XorCodec.xorToString(new byte[] {}, ""));
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                logDebug(XorCodec.xorToString(new byte[] {}, "") + activity.getComponentName().getClassName());
            }
        });
    }

    private boolean isDebuggable(Context context) {
        return (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
    }

    private void logDebug(String msg) {
        if (!DEBUG) return;
        Log.v(TAG, msg);
    }

    private Activity getTopActivity() {
        if (activityStack == null || activityStack.size() <= 0)
            return null;
        return activityStack.get(activityStack.size() - 1);
    }

    private boolean removeActivity(Activity activity) {
        if (activityStack == null || activityStack.size() <= 0)
            return false;
        return activityStack.remove(activity);
    }

    private void resetStartTimes() {
        startElapsed = SystemClock.elapsedRealtime();
        startWallClock = System.currentTimeMillis();
    }

    /**
     * Wall clock at start() plus monotonic elapsed time, so later system clock changes do not
     * shift it. Example: startWallClock 1000 with 2500 ms elapsed since startElapsed gives 3500.
     */
    private long currentSessionTime() {
        return startWallClock + (SystemClock.elapsedRealtime() - startElapsed);
    }

    private void startSession() {
        logDebug(XorCodec.xorToString(new byte[] {}, "") + sessionStart);
        SessionListener sessionListener = listener;
        if (sessionListener != null) {
            sessionListener.onSessionStart();
        }
        beginNewSession();
    }

    private void beginNewSession() {
        sessionStart = currentSessionTime();
        // Reseeded from both clocks on every call, so the suffix depends on timing rather than on
        // earlier draws.
        random.setSeed(System.currentTimeMillis() + SystemClock.elapsedRealtime());
        if (newSession) {
            // String concatenation, not addition: sessionStart 5000 and draw 42 give "500042"; the
            // draw is 0 to 999, so its digit count varies.
            sessionId = sessionStart + "" + random.nextInt(1000);
            lastSessionStart = sessionStart;
        }
        // The first heartbeat duration is measured from the session start.
        lastHeartbeat = sessionStart;
        sessionActive = true;
        scheduleHeartbeat();
    }

    private void checkSessionTimeout() {
        final long now = currentSessionTime();
        // Example: heartbeatSeconds 30 gives a 40000 ms limit, so a heartbeat up to 10 s late does
        // not start a new session.
        if (now - lastHeartbeat > (heartbeatSeconds + 10) * 1000L) {
            newSession = true;
            beginNewSession();
        }
    }

    private void endSession(String reason) {
        // Acts once per session. Duration runs from sessionStart, the latest reopening, while the
        // listener gets lastSessionStart. Example: id created at 1000, reopened at 5000, ended at
        // 9000 reports start 1000 and duration 4000.
        if (!sessionActive) return;
        long endTime = currentSessionTime();
        if (listener != null) {
            long duration = endTime - sessionStart;
            logDebug(XorCodec.xorToString(new byte[] {}, "") + reason
                    + XorCodec.xorToString(new byte[] {}, "") + duration);
            listener.onSessionEnd(sessionId, lastSessionStart, duration);
        }
        sessionActive = false;
    }

    private void recordActivityPause(String name) {
        try {
            if (!TextUtils.isEmpty(name)) {
                // For an activity with no recorded resume, remove returns null and unboxing
                // throws; the catch skips the usage report, and the heartbeat below still runs.
                long start = activityResumeTimes.remove(name);
                long usage = currentSessionTime() - start;
                if (listener != null) {
                    notifyActivityUsage(sessionId, lastSessionStart, name, start, usage);
                }
            }
        } catch (Exception ignored) {
        }
        heartbeat();
    }

    private void notifyActivityUsage(String sessionId, long sessionTime, String activityName, long activityTime, long usage) {
        if (!sessionActive)
            return;
        listener.onActivityUsage(sessionId, sessionTime, activityName, activityTime, usage);
    }

    private void heartbeat() {
        Log.v(TAG, XorCodec.xorToString(
                new byte[] {}, ""));
        try {
            final long now = currentSessionTime();
            if (listener != null) {
                // Time since the previous heartbeat or session start; lastHeartbeat advances only
                // when a listener is set.
                long duration = now - lastHeartbeat;
                listener.onHeartbeat(sessionId, lastSessionStart, lastHeartbeat, duration);
                lastHeartbeat = now;
                Log.v(TAG, XorCodec.xorToString(
                        new byte[] {}, "") + duration);
            }
        } catch (Exception e) {
            Log.e(TAG, XorCodec.xorToString(
                    new byte[] {}, ""));
            e.printStackTrace();
        }
        // Rescheduled even if reporting failed; heartbeatTask ends the chain once the session is
        // inactive.
        scheduleHeartbeat();
    }

    private void pauseTracking() {
    }

    /**
     * Removing before posting keeps this path to one pending heartbeatTask; handler errors are
     * swallowed.
     */
    private void scheduleHeartbeat() {
        try {
            Handler handler = ContextHolder.getHandler();
            handler.removeCallbacks(heartbeatTask);
        } catch (Exception ignored) {
        }
        try {
            Handler handler = ContextHolder.getHandler();
            handler.postDelayed(heartbeatTask, heartbeatSeconds * 1000L);
        } catch (Exception ignored) {
        }
    }


    private final Runnable heartbeatTask = new Runnable() {
        @Override
        public void run() {
            // An inactive session sends no heartbeat and schedules none, until beginNewSession
            // posts the task again.
            if (!sessionActive) return;
            heartbeat();
        }
    };

    private void unregisterLifecycle(Application app) {
    }

    /**
     * Handles the three actions registered in start(); only the second changes session state.
     */
    private class ForegroundReceiver extends BroadcastReceiver {
        private String action = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            if (XorCodec.xorToString(
                    new byte[] {}, "").equals(action)) {
                Log.v(XorCodec.xorToString(
                        new byte[] {}, ""), XorCodec.xorToString(
                        new byte[] {}, ""));
            } else if (XorCodec.xorToString(
                    new byte[] {}, "").equals(action)) {
                Log.v(XorCodec.xorToString(
                        new byte[] {}, ""), XorCodec.xorToString(
                        new byte[] {}, ""));
                // Sends a final heartbeat and marks the session inactive without onSessionEnd, so
                // a later endSession from onActivityStopped returns at once.
                if (sessionActive)
                    heartbeat();
                sessionActive = false;
            } else {
                XorCodec.xorToString(
                        new byte[] {}, "").equals(action);
            }

        }
    }

}

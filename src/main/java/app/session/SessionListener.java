/*
 * Receives session callbacks from SessionTracker: starts, ends, per-activity usage, heartbeats,
 * idle notices, and activity pause and resume. Times are milliseconds from currentSessionTime.
 */
package app.session;

import android.app.Activity;

public interface SessionListener {
    void onSessionStart();
    void onSessionEnd(String sessionId, long sessionStart, long duration);
    void onActivityUsage(String sessionId,long sessionStart, String actName, long actTime, long duration);
    void onHeartbeat(String sessionId, long sessTime, long beatTime, long duration);
    void onIdle();
    void onActivityPaused(Activity act);
    void onActivityResumed(Activity act);
}

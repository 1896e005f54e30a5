package app.session;

import android.app.Activity;

public interface SessionListener {
    void onSessionStart();
    void onSessionEnd(String name, long time, long duration);
    void onActivityUsage(String name,long time, String actName, long actTime, long duration);
    void onHeartbeat(String name, long sessTime, long beatTime, long duration);
    void onIdle();
    void onActivityPaused(Activity act);
    void onActivityResumed(Activity act);
}

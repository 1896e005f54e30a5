package com.appsflyer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.os.SystemClock;

import analytics.ContextHolder;
import app.config2.PrefsStore;

/**
 * The application context and the main-thread handler (held by analytics.ContextHolder), the foreground gate and
 * the start-up facts.
 */
public class AppRuntime {

    /** Open while an activity of the app is resumed (in the foreground); the reconnect schedulers connect only then. */
    public static volatile boolean inForeground = false;

    private static int resumedActivities = 0;
    private static Application watchedApplication;

    /**
     * Hands the application context to analytics.ContextHolder and follows the activities' resumes and pauses for inForeground.
     * ActivityTracker.attach calls it at start-up.
     */
    public static synchronized void init(Activity activity) {
        Application application = activity.getApplication();
        ContextHolder.init(application);
        if (watchedApplication == application) {
            return;
        }
        watchedApplication = application;
        resumedActivities = 0;
        inForeground = false;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity resumed) {
                synchronized (AppRuntime.class) {
                    resumedActivities++;
                    inForeground = true;
                }
            }

            @Override
            public void onActivityPaused(Activity paused) {
                synchronized (AppRuntime.class) {
                    resumedActivities = Math.max(0, resumedActivities - 1);
                    inForeground = resumedActivities > 0;
                }
            }

            @Override
            public void onActivityCreated(Activity created, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity started) {
            }

            @Override
            public void onActivityStopped(Activity stopped) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity saved, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity destroyed) {
            }
        });
    }

    /** the application context */
    public static Context getContext() {
        return ContextHolder.getContext();
    }

    public static Handler getHandler() {
        return ContextHolder.getHandler();
    }

    /** whether the app is a debuggable build */
    public static boolean isDebuggable() {
        Context context = getContext();
        return context != null && PrefsStore.isDebuggable(context);
    }

    /** The option the misc mediation SDK is started with: its test mode, on in debuggable builds. */
    public static Object getMiscSdkTestMode() {
        return isDebuggable();
    }

    /** milliseconds since the process was launched */
    public static long getMillisSinceLaunch() {
        return SystemClock.elapsedRealtime() - Process.getStartElapsedRealtime();
    }
}

package com.appsflyer;

import android.util.Log;

/**
 * The log.
 */
public class LogUtil {
    /** whether verbose output (whole requests and answers) is wanted: in debuggable builds */
    public static boolean isVerbose() {
        return AppRuntime.isDebuggable();
    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}

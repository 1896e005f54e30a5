package com.appsflyer;

import android.util.Log;

/**
 * The log.
 */
public class m_2 {
    /** whether verbose output (whole requests and answers) is wanted: in debuggable builds */
    public static boolean ce() {
        return g_2.bu();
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

package app.util2;

import android.util.Log;

import com.appsflyer.AppRuntime;

/**
 * Debug log: written only in debuggable builds.
 */
public class DebugLog {
    public static boolean isDebugEnabled() {
        return AppRuntime.isDebuggable();
    }

    public static void logVerbose(String tag, String msg) {
        if (isDebugEnabled()) {
            Log.v(tag, msg);
        }
    }

    public static void logDebug(String tag, String msg) {
        if (isDebugEnabled()) {
            Log.d(tag, msg);
        }
    }
}

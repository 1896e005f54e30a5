/*
 * Wraps one lazily opened private SharedPreferences file with typed save and read helpers, plus
 * helpers that put values into a JSONObject while swallowing errors. The file name is the package
 * name plus a decoded suffix. Every save and read tolerates a null Context: saves then do nothing
 * and reads return the supplied default. Saves use commit(), which writes synchronously and blocks
 * the caller until the write finishes; the class suppresses the lint warning about that.
 */
package app.config2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;

import org.json.JSONObject;

import ads.util.XorCodec;

@SuppressLint("ApplySharedPref")
public class PrefsStore {

    /**
     * Cached after the first call; later calls reuse it whatever Context they pass.
     */
    private static SharedPreferences prefs;

    /**
     * Synchronized so threads racing on first use open and cache a single instance.
     */
    private static synchronized SharedPreferences getSharedPreferences(Context context) {
        if (prefs == null) {
            String name = context.getPackageName() + XorCodec.xorToString(
                    new byte[] {}, "");
            prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public static void saveInt(Context context, String key, int value) {
        if (context == null)
            return;

        // commit() returns a success flag, which is discarded here and in the other save methods.
        getSharedPreferences(context).edit().putInt(key, value).commit();
    }

    public static void saveFloat(Context context, String key, float value) {
        if (context == null)
            return;

        getSharedPreferences(context).edit().putFloat(key, value).commit();
    }

    public static void saveLong(Context context, String key, long value) {
        if (context == null)
            return;

        getSharedPreferences(context).edit().putLong(key, value).commit();
    }

    public static void saveString(Context context, String key, String value) {
        if (context == null)
            return;

        getSharedPreferences(context).edit().putString(key, value).commit();
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        if (context == null)
            return;

        getSharedPreferences(context).edit().putBoolean(key, value).commit();
    }

    public static int readInt(Context context, String key, int defaultValue) {
        if (context == null)
            return defaultValue;

        return getSharedPreferences(context).getInt(key, defaultValue);
    }

    public static float readFloat(Context context, String key, float defaultValue) {
        if (context == null)
            return defaultValue;

        return getSharedPreferences(context).getFloat(key, defaultValue);
    }

    public static long readLong(Context context, String key, long defaultValue) {
        if (context == null)
            return defaultValue;

        return getSharedPreferences(context).getLong(key, defaultValue);
    }

    public static String readString(Context context, String key, String defaultValue) {
        if (context == null)
            return defaultValue;

        // Only this reader catches a type mismatch; the other typed readers let the
        // ClassCastException from SharedPreferences through.
        try {
            return getSharedPreferences(context).getString(key, defaultValue);
        } catch (ClassCastException e) { // another kind of value under the same (hidden) key
            return defaultValue;
        }
    }

    /**
     * defaultValue is unboxed for getBoolean, so it must be non-null whenever context is non-null.
     */
    public static Boolean readBoolean(Context context, String key, Boolean defaultValue) {
        if (context == null)
            return defaultValue;

        return getSharedPreferences(context).getBoolean(key, defaultValue);
    }

    /**
     * True when the app carries the debuggable flag. Unlike the store methods, context must be
     * non-null.
     */
    public static boolean isDebuggable(Context context) {
        return (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
    }

    /**
     * Each putJson helper calls JSONObject.put and prints any exception's stack trace, for example
     * a null name. Here a null object removes name from the JSON object.
     */
    public static void putJsonObject(JSONObject jsonObject, String name, Object object) {
        try {
            jsonObject.put(name, object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void putJsonString(JSONObject jsonObject, String name, String value) {
        try {
            jsonObject.put(name, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void putJsonBoolean(JSONObject jsonObject, String name, boolean value) {
        try {
            jsonObject.put(name, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void putJsonLong(JSONObject jsonObject, String name, long value) {
        try {
            jsonObject.put(name, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void putJsonInt(JSONObject jsonObject, String name, int value) {
        try {
            jsonObject.put(name, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * put rejects NaN and infinite values with a JSONException, which is printed and leaves the
     * object unchanged.
     */
    public static void putJsonDouble(JSONObject jsonObject, String name, double value) {
        try {
            jsonObject.put(name, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

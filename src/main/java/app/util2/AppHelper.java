package app.util2;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import ads.util.XorCodec;
import app.config2.PrefsStore;
import app.crypto.SecureStore;

/**
 * Preferences (app.config2.PrefsStore), encrypted preferences (app.crypto.SecureStore), files, the store and web
 * pages, and small parsing helpers.
 */
public class AppHelper {
    private static final String TAG = "AppHelper";
    private static final Random RANDOM = new Random();

    // region preferences

    public static int getInt(Context context, String key, int defaultValue) {
        try {
            return PrefsStore.readInt(context, key, defaultValue);
        } catch (ClassCastException e) { // another type under the same (hidden) key
            return defaultValue;
        }
    }

    public static long getLong(Context context, String key, long defaultValue) {
        try {
            return PrefsStore.readLong(context, key, defaultValue);
        } catch (ClassCastException e) { // another type under the same (hidden) key
            return defaultValue;
        }
    }

    public static float getFloat(Context context, String key, float defaultValue) {
        try {
            return PrefsStore.readFloat(context, key, defaultValue);
        } catch (ClassCastException e) { // another type under the same (hidden) key
            return defaultValue;
        }
    }

    public static Boolean getBoolean(Context context, String key, Boolean defaultValue) {
        try {
            return PrefsStore.readBoolean(context, key, defaultValue);
        } catch (ClassCastException e) { // another type under the same (hidden) key
            return defaultValue;
        }
    }

    public static void saveInt(Context context, String key, int value) {
        PrefsStore.saveInt(context, key, value);
    }

    public static void saveLong(Context context, String key, long value) {
        PrefsStore.saveLong(context, key, value);
    }

    public static void saveFloat(Context context, String key, float value) {
        PrefsStore.saveFloat(context, key, value);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        PrefsStore.saveBoolean(context, key, value);
    }

    /** Encrypts the value (the key is its associated data) and keeps it in the preferences. */
    public static void saveEncryptedString(Context context, String key, String value) {
        if (context == null || value == null) {
            return;
        }
        try {
            PrefsStore.saveString(context, key, SecureStore.getInstance(context).encrypt(value, key));
        } catch (Exception | LinkageError e) { // LinkageError: the keystore key could not be made (its alias is hidden)
            Log.w(TAG, "not saved: " + key, e);
        }
    }

    /** The decrypted value kept under the key; the default when there is none or it does not decrypt. */
    public static String getDecryptedString(Context context, String key, String defaultValue) {
        try {
            String stored = PrefsStore.readString(context, key, null);
            if (TextUtils.isEmpty(stored)) {
                return defaultValue;
            }
            return SecureStore.getInstance(context).decrypt(stored, key);
        } catch (Exception | LinkageError e) {
            Log.w(TAG, "not decrypted: " + key, e);
            return defaultValue;
        }
    }

    // endregion preferences

    // region files

    private static File file(Context context, String name, boolean internal) {
        return new File(internal ? context.getFilesDir() : context.getCacheDir(), name);
    }

    /** The text of a file of the app's own storage (internal: its files, else its cache), "" when there is none. */
    public static String readFile(Context context, String name, boolean internal) {
        File file = file(context, name, internal);
        if (!file.isFile()) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) break;
                read += n;
            }
            return new String(bytes, 0, read, StandardCharsets.UTF_8);
        } catch (Exception e) {
            Log.w(TAG, "not read: " + name, e);
            return "";
        }
    }

    /** Writes a file of the app's own storage; a write that fails throws (the callers keep their data then). */
    public static boolean writeFile(Context context, String name, String text, boolean internal) {
        try (OutputStream out = new FileOutputStream(file(context, name, internal))) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            Log.w(TAG, "not written: " + name, e);
            throw new UncheckedIOException(e);
        }
    }

    // endregion files

    // region store and web pages

    /** Opens the store's page of a package (its address is hidden like the code's other strings), the id as referrer. */
    public static void openMarketPage(Activity activity, String packageName, String id) {
        String page = XorCodec.xorToString(new byte[]{}, "") + packageName
                + XorCodec.xorToString(new byte[]{}, "") + (id == null ? "" : id);
        openWebPage(activity, page);
    }

    /** Opens an address as it is, or else the store's page of the package it names. */
    public static void openMarket(Activity activity, String packageOrUrl, String id) {
        if (Uri.parse(packageOrUrl).getScheme() != null) {
            openWebPage(activity, packageOrUrl);
        } else {
            openMarketPage(activity, packageOrUrl, id);
        }
    }

    /** Opens the deep link; the web address when no app takes it. */
    public static void openMarketOrWeb(Activity activity, String deepLink, String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink)));
        } catch (ActivityNotFoundException e) {
            if (!TextUtils.isEmpty(url)) {
                openWebPage(activity, url);
            }
        }
    }

    public static void openUrl(Activity activity, String url) {
        openWebPage(activity, url);
    }

    public static void openWebPage(Activity activity, String url) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no app opens " + url);
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    // endregion store and web pages

    /** True with the given probability in percent. */
    public static boolean checkProbability(float percent) {
        return RANDOM.nextFloat() * 100f < percent;
    }

    /** The string values of a JSON object; null when the text is not one. */
    public static Map<String, String> parseMap(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            Map<String, String> map = new HashMap<>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, object.optString(key));
            }
            return map;
        } catch (Exception e) {
            return null;
        }
    }
}

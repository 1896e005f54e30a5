/*
 * Keeps process-wide static attribution state: the Application, the latest conversion data map and
 * a set of seen keys. strip removes every occurrence of one decoded substring from a value.
 */
package app.config2;

import android.app.Application;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import ads.util.XorCodec;

public class AttributionData {

    private static Application application;

    private static Map<String, String> conversionData = new HashMap<>();

    private static Set<String> seenKeys = new HashSet<>();

    public static String strip(String value) {
        return value.replace(XorCodec.xorToString(
                new byte[] {}, ""), "");
    }

    public static void setApplication(Application application) {
        AttributionData.application = application;
    }

    public static Application getApplication() {
        return application;
    }

    /**
     * A null map is ignored and the previous data kept. Each non-empty map bumps SessionCounter,
     * but only its first increment logs an event.
     */
    public static void setConversionData(Map<String, String> data) {
        if (data != null) {
            conversionData = data;
            if (!conversionData.isEmpty()) {
                SessionCounter.getInstance().increment();
            }
        }
    }

    public static Map<String, String> getConversionData() {
        // Returns the stored map itself, the same reference setConversionData received, so
        // callers' edits change shared state.
        return conversionData;
    }

    public static Set<String> getSeenKeys() {
        return seenKeys;
    }
}

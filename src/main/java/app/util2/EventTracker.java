package app.util2;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import analytics.AppsTracker;

/**
 * The game's counted events, handed to analytics.AppsTracker.
 */
public class EventTracker {

    public static void onEvent(Context context, String eventId) {
        AppsTracker.logEventMap(eventId, new HashMap<String, Object>());
    }

    public static void onEventWithLabel(Context context, String eventId, String label) {
        AppsTracker.logStringEvent(eventId, label);
    }

    public static void onEventMap(Context context, String eventId, Map<String, String> params) {
        AppsTracker.logEventMap(eventId, new HashMap<String, Object>(params));
    }

    /** An event with a value (e.g. a duration) and its parameters. */
    public static void onEventValue(Context context, String eventId, Map<String, String> params, int value) {
        AppsTracker.logEventWithValue(eventId, value);
        if (!params.isEmpty()) {
            onEventMap(context, eventId, params);
        }
    }

    public static void trackEvent(Context context, String eventId, Map<String, String> params) {
        onEventMap(context, eventId, params);
    }
}

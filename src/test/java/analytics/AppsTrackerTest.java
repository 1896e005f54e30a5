/*
 * Robolectric tests of AppsTracker. Before each test, reflection clears the static tracker, the
 * session-started flag and PrefsStore's preferences, then the tracker is set up again with the
 * default report config. Results are checked by reading the private pending-event list of the
 * tracker's queue, the uid store, or the stats preferences that CacheStore writes. The first test
 * covers the logging and login calls; the second drives an activity through its lifecycle and
 * counts the session durations recorded.
 */
package analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.config2.PrefsStore;
import app.session.SessionTracker;
import payload.LabeledIntEntry;
import stats.CacheStore;

@RunWith(RobolectricTestRunner.class)
public class AppsTrackerTest {

    /**
     * Reads a private field by reflection; pass null as the target to read a static field.
     */
    private static Object field(Class<?> type, Object target, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    /**
     * Overwrites a private static field, which undoes state that an earlier test left in the same
     * process.
     */
    private static void reset(Class<?> type, String name, Object value) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** The events waiting in the tracker's queue (the upload stops before sending, see the report). */
    @SuppressWarnings("unchecked")
    private static List<ReportEvent> queued() throws Exception {
        // Follows AppsTracker's static tracker to its queue and then to the pending list. These
        // field names must match the production classes, or the lookup throws
        // NoSuchFieldException.
        Object tracker = field(AppsTracker.class, null, "tracker");
        Object queue = field(FullTracker.class, tracker, "queue");
        List<ReportEvent> events = (List<ReportEvent>) field(EventQueue.class, queue, "pendingEvents");
        // Copies the list while holding its own lock, so the snapshot is consistent even if events
        // are added concurrently.
        synchronized (events) {
            return new java.util.ArrayList<>(events);
        }
    }

    @Before
    public void setUp() throws Exception {
        // the tracker, the session tracker and PrefsStore's preferences are kept a process; each test starts anew
        reset(AppsTracker.class, "tracker", null);
        reset(SessionTracker.class, "started", false);
        reset(PrefsStore.class, "prefs", null);
        // as TrackerFacade.initPlatform starts it: the default report origin, so FullTracker and its EventQueue
        AppsTracker.init(RuntimeEnvironment.getApplication(), ReportConfig.defaultValue);
    }

    @Test
    public void logCallsQueueOnePayloadEachAndLoginStoresTheUser() throws Exception {
        // Counts are taken relative to the size at this point, so any events already queued by
        // setup do not affect the checks.
        int start = queued().size();
        AppsTracker.logEventWithValue("level_up", 7);
        AppsTracker.logEventWithParam("shop", "open");
        AppsTracker.logEventMap("map", Collections.singletonMap("k", "v"));
        AppsTracker.logJsonString("json", "{\"a\":1}");
        AppsTracker.logJsonString("json", "not json");
        AppsTracker.logStringEvent("str", "v");
        AppsTracker.logUserProperty("prop", "v");
        AppsTracker.logRevenue("type", "target");
        AppsTracker.logEventWithValue("", 1);
        List<ReportEvent> events = queued();
        // The nine calls above add seven events in all. The first event, from logEventWithValue,
        // carries a LabeledIntEntry payload.
        assertEquals(start + 7, events.size());
        assertTrue(events.get(start).getPayload() instanceof LabeledIntEntry);

        AppsTracker.logAd("net", "unit", "USD", "src", "name", 0.5, "a", "b", "c", "d");
        // The single logAd call adds two events, taking the total from start+7 to start+9.
        assertEquals(start + 9, queued().size());

        AppsTracker.onLoginSuccess("u42", "http://127.0.0.1:1/");
        // Runs the work posted to the main thread, so the uid is stored before it is read.
        ShadowLooper.idleMainLooper();
        assertEquals("u42", UidStore.getUid());
        AppsTracker.onLoginWithToken(42L, "token", "http://127.0.0.1:1/");
        ShadowLooper.idleMainLooper();
        assertEquals("token", UidStore.getUidToken());
    }

    @Test
    public void sessionRecordsHeartbeatsAndItsEnd() throws Exception {
        // the session events' names are hidden (""), so AppsTracker drops them; the durations go to stats.CacheStore
        SharedPreferences stats = RuntimeEnvironment.getApplication()
                .getSharedPreferences(CacheStore.class.getName(), 0);
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        // Advancing the main looper by 30 simulated seconds lets the running session record one
        // duration in the stats file.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertEquals(1, stats.getInt("#count", 0));

        activity.pause().stop();
        // Pausing and stopping the activity adds two more records, for three in all. If the check
        // fails, the message prints the whole stats file.
        assertEquals(stats.getAll().toString(), 3, stats.getInt("#count", 0));
    }
}

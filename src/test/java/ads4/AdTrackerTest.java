package ads4;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ads.RewardedAdManager;
import ads.tracking.SdkBridge;
import ads2.AdManager2;
import analytics.AppsTracker;
import app.config2.PrefsStore;
import app.game.GameActivity;
import app.session.SessionTracker;
import payload.EventRecord;

/** Job 6 of the ads issue: a rewarded ad shown as the script asks reaches analytics' queue as ad records. */
@RunWith(RobolectricTestRunner.class)
public class AdTrackerTest {

    private static Object read(Object target, Class<?> type, String name) throws Exception {
        Field f = (type != null ? type : target.getClass()).getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    /** The ad unit of each ad record (payload.EventRecord) waiting in analytics' queue. */
    private static List<Object> queuedAdUnits() throws Exception {
        Object queue = read(read(null, AppsTracker.class, "tracker"), null, "queue");
        List<Object> units = new ArrayList<>();
        for (Object event : new ArrayList<>((List<?>) read(queue, null, "pendingEvents"))) {
            Method payload = event.getClass().getDeclaredMethod("getPayload");
            payload.setAccessible(true);
            Object entry = payload.invoke(event);
            if (entry instanceof EventRecord) units.add(read(entry, null, "id") + " " + read(entry, null, "amount"));
        }
        return units;
    }

    @Before
    public void freshTracker() throws Exception {
        // as in AppsTrackerTest: the tracker is kept a process; this start makes its own
        for (String[] f : new String[][] {{"tracker", null}, {"started", "false"}, {"prefs", null}}) {
            Field field = (f[0].equals("tracker") ? AppsTracker.class : f[0].equals("started")
                    ? SessionTracker.class : PrefsStore.class).getDeclaredField(f[0]);
            field.setAccessible(true);
            field.set(null, f[1] == null ? null : (Object) false);
        }
    }

    @Test
    public void shownRewardedAdIsReportedToAnalytics() throws Exception {
        Robolectric.buildActivity(GameActivity.class).setup();
        SdkBridge.init("");
        AdManager2.getInstance().init();
        RewardedAdManager.getInstance().changePlacementId("rewarded-tracked");
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
        FirebaseAnalytics firebase = FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication());
        int logged = firebase.getLoggedEvents().size();

        SdkBridge.showRewardedVideoAd("tracked");
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(0));
        System.out.println("PROBE0 " + queuedAdUnits());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3500));
        System.out.println("PROBE firebase " + (firebase.getLoggedEvents().size() - logged) + " " + queuedAdUnits());
        // displayed, rewarded and hidden: one record each, with the ad's unit and its revenue
        String record = "rewarded-tracked 0.0015";
        assertEquals(Arrays.asList(record, record, record), queuedAdUnits());
    }
}

package ads4;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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

/**
 * A rewarded ad shown as the script asks reaches analytics' queue as ad records.
 * The revenue report (com.appsflyer.MediationController to analytics2.RevenueTracker) stops: its JSON keys are hidden and
 * nothing in the program sets RevenueTracker's thresholds (setUserId), so no Firebase event is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class AdTrackerTest {

    private static Field field(Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** The ad unit and revenue of each ad record (payload.EventRecord) waiting in analytics' queue. */
    private static List<String> queuedAdRecords() throws Exception {
        Object tracker = field(AppsTracker.class, "tracker").get(null);
        Object queue = field(tracker.getClass(), "queue").get(tracker);
        List<String> records = new ArrayList<>();
        for (Object event : new ArrayList<>((List<?>) field(queue.getClass(), "pendingEvents").get(queue))) {
            Method payload = event.getClass().getDeclaredMethod("getPayload");
            payload.setAccessible(true);
            Object entry = payload.invoke(event);
            if (entry instanceof EventRecord) {
                records.add(field(EventRecord.class, "id").get(entry) + " " + field(EventRecord.class, "amount").get(entry));
            }
        }
        return records;
    }

    @Before
    public void freshTracker() throws Exception {
        // as in AppsTrackerTest: the tracker is kept a process; this start makes its own
        field(AppsTracker.class, "tracker").set(null, null);
        field(SessionTracker.class, "started").set(null, false);
        field(PrefsStore.class, "prefs").set(null, null);
    }

    @Test
    public void shownRewardedAdIsReportedToAnalytics() throws Exception {
        Robolectric.buildActivity(GameActivity.class).setup();
        SdkBridge.init("");
        AdManager2.getInstance().init();
        // the ad unit ids sit behind hidden keys of the SDK-key map: the test hands in its own, as SdkBridgeAdsTest
        RewardedAdManager.getInstance().changePlacementId("rewarded-tracked");
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));

        SdkBridge.showRewardedVideoAd("tracked");
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(0));
        // displayed and its revenue, then rewarded and hidden: one record each, with the ad's unit and revenue
        String record = "rewarded-tracked 0.0015";
        assertEquals(Arrays.asList(record, record), queuedAdRecords());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(Arrays.asList(record, record, record, record), queuedAdRecords());
    }
}

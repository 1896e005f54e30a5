/*
 * Robolectric tests of RevenueTracker. Each test builds a JSON object with a single key produced
 * by XorCodec and uses it twice: as the threshold config passed to setUserId, and as the revenue
 * report. It then counts how many events FirebaseAnalytics' logged-event list gained in between.
 */
package analytics2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ads.util.XorCodec;
import analytics.ContextHolder;
import app.config2.PrefsStore;

@RunWith(RobolectricTestRunner.class)
public class RevenueTrackerTest {

    /** Thresholds and revenue as the code reads them (its JSON keys are hidden, so all five thresholds are one). */
    private static String json(double value) throws Exception {
        return new JSONObject().put(XorCodec.xorToString(new byte[]{}, ""), value).toString();
    }

    /**
     * Returns the difference in the list's size before and after, so events logged by earlier
     * tests are not counted.
     */
    private static int addRevenue(double threshold, double revenue) throws Exception {
        ContextHolder.init(RuntimeEnvironment.getApplication());
        FirebaseAnalytics firebase = FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication());
        int before = firebase.getLoggedEvents().size();
        RevenueTracker tracker = RevenueTracker.getInstance();
        tracker.init();
        tracker.setUserId(json(threshold));
        tracker.handleRevenueJson(json(revenue));
        return firebase.getLoggedEvents().size() - before;
    }

    /**
     * Clearing the static field makes PrefsStore open the preferences of the current test's
     * application.
     */
    @Before
    public void freshPrefs() throws Exception {
        // PrefsStore keeps the preferences of the first test's app; each test starts from a fresh install
        java.lang.reflect.Field prefs = PrefsStore.class.getDeclaredField("prefs");
        prefs.setAccessible(true);
        prefs.set(null, null);
    }

    @Test
    public void revenueOverOneCentIsLogged() throws Exception {
        // A threshold of 5.0 is far above the 0.02 revenue, so exactly one event is expected: the
        // revenue itself.
        assertEquals(1, addRevenue(5.0, 0.02));
    }

    @Test
    public void crossingAThresholdLogsAMilestoneToo() throws Exception {
        // A threshold of 0.01 lies below the 0.02 revenue, so the revenue event comes with at
        // least one milestone event, giving more than one in all.
        assertTrue(addRevenue(0.01, 0.02) > 1);
    }
}

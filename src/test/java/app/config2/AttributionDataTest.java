/*
 * Checks two static helpers under Robolectric. The first is the conversion-data holder, which logs
 * only the first non-empty map it receives. The second is the preferences store, which keeps long
 * and string values per key and falls back to the caller's default when no context is given.
 */
package app.config2;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AttributionDataTest {
    @Test
    public void firstNonEmptyConversionDataIsReportedOnce() {
        // An empty map and null come first, and the non-empty map is passed twice, so the single
        // log entry asserted below can only come from that map's first arrival.
        AttributionData.setConversionData(new HashMap<>());
        AttributionData.setConversionData(null);
        Map<String, String> data = Map.of("media", "organic");
        AttributionData.setConversionData(data);
        AttributionData.setConversionData(data);
        assertEquals(data, AttributionData.getConversionData());
        assertEquals(1, ShadowLog.getLogsForTag("AttributionReporter").size());
    }

    @Test
    public void prefsKeepValuesAndAnswerDefaultsWithoutContext() {
        Context context = RuntimeEnvironment.getApplication();
        PrefsStore.saveLong(context, "launch", 42L);
        PrefsStore.saveString(context, "network", "organic");
        assertEquals(42L, PrefsStore.readLong(context, "launch", 0L));
        assertEquals("organic", PrefsStore.readString(context, "network", ""));
        PrefsStore.saveLong(null, "launch", 7L);
        assertEquals(-1L, PrefsStore.readLong(null, "launch", -1L));
        assertEquals(42L, PrefsStore.readLong(context, "launch", 0L));
    }
}

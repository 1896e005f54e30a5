package ads.api;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ads.provider.RewardedAdAdapter;

@RunWith(RobolectricTestRunner.class)
public class FrequencyCappedAdTest {

    private static FrequencyCappedAd slot(String code, int loopLimit, int totalLimit) {
        Context context = RuntimeEnvironment.getApplication();
        FrequencyCappedAd slot = new RewardedAdAdapter(context, code);
        slot.setLoopCount(loopLimit);
        slot.setTotalLimit(totalLimit);
        return slot;
    }

    @Test
    public void loopAndTotalLimitsCountImpressionsAndTheTotalIsKeptAcrossStarts() {
        FrequencyCappedAd slot = slot("slot-a", 2, 3);
        assertFalse(slot.isApproachingLimit());
        slot.recordImpression();
        assertTrue(slot.isApproachingLimit());
        assertFalse(slot.isLimited());
        slot.recordImpression();
        assertTrue(slot.isLimited());

        slot.resetLoopCount();
        assertFalse(slot.isLimited());
        slot.recordImpression();
        assertTrue(slot.isLimited());

        // the next start reads the total back: still capped with a fresh loop
        FrequencyCappedAd again = slot("slot-a", 2, 3);
        assertTrue(again.isLimited());
        again.resetCounts();
        assertFalse(slot("slot-a", 2, 3).isLimited());
    }

    @Test
    public void noLimitsNeverCap() {
        FrequencyCappedAd slot = slot("slot-b", -1, -1);
        for (int i = 0; i < 5; i++) slot.recordImpression();
        assertFalse(slot.isLimited());
    }
}

/*
 * Checks the two gates of ShowFrequencyLimiter: a maximum show count that a new instance with the
 * same key and context still sees, and a minimum interval after the last recorded show.
 */
package com.appsflyer.ad.newbyear.icon;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShowFrequencyLimiterTest {

    @Test
    public void showsAreLimitedByKeptCountAndSpacedByInterval() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ShowFrequencyLimiter limiter = new ShowFrequencyLimiter(context, "icon-a");
        limiter.setMaxCount(2);
        assertTrue(limiter.canShow());
        limiter.recordShow();
        limiter.recordShow();
        assertFalse(limiter.canShow());

        // A fresh limiter on icon-a sees the two shows already recorded, so the count outlives the
        // instance; resetCount clears it.
        ShowFrequencyLimiter again = new ShowFrequencyLimiter(context, "icon-a");
        again.setMaxCount(2);
        assertFalse(again.canShow());
        again.resetCount();
        assertTrue(again.canShow());

        ShowFrequencyLimiter spaced = new ShowFrequencyLimiter(context, "icon-b");
        spaced.setIntervalSeconds(1);
        spaced.recordShow();
        assertFalse(spaced.canShow());
        // Real time passes here: 1100 ms against a 1 s interval.
        Thread.sleep(1100);
        assertTrue(spaced.canShow());
    }
}

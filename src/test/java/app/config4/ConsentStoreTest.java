/*
 * Drives the consent singleton through two updates and then drops its in-memory state. It checks
 * through the tracker facade that the merged state is read back from storage at the next start.
 */
package app.config4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import analytics.ContextHolder;
import app.remote.OffersResponse;
import billing.TrackerFacade;
import billing.TrackerFacadeTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConsentStoreTest {

    private static OffersResponse.OfferInfo info(String json) {
        return com.appsflyer.GsonHolder.getGson().fromJson(json, OffersResponse.OfferInfo.class);
    }

    @Before
    public void noState() {
        ContextHolder.init(RuntimeEnvironment.getApplication());
        // The singleton outlives each test, so its cached state is cleared to make the first read
        // see no consent.
        ConsentStore.getInstance().consentState = null;
    }

    // The consent state answers TrackerFacade, is kept in a file and comes back at the next start;
    // a later state is merged (an unset threshold does not replace the kept one).
    @Test
    public void consentIsKeptAndMerged() throws Exception {
        assertFalse(TrackerFacade.getInstance().isConsentGiven());
        ConsentStore.getInstance().updateConsent(info("{\"key\":\"u7\",\"enabled\":true,\"threshold\":40}"), null);
        // This second update has threshold -1 and no key, so the kept threshold 40 and key u7 must
        // survive the merge, as asserted below.
        ConsentStore.getInstance().updateConsent(info("{\"enabled\":false,\"threshold\":-1}"), null);

        // Clearing the cache again forces the facade's reads to come from the stored file rather
        // than memory.
        ConsentStore.getInstance().consentState = null;
        TrackerFacadeTest.start(false);
        assertTrue(TrackerFacade.getInstance().isConsentGiven());
        assertEquals("u7", TrackerFacade.getInstance().getCustomUserId());
        assertEquals(40f, TrackerFacade.getInstance().getThresholdPercent(), 0f);
    }
}

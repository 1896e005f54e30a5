/*
 * Feeds the install referrer client either a store answer or none, then runs the tracker's SDK
 * start. It checks what reaches the manager's callback and the log.
 */
package app.referrer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.ReferrerDetails;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import billing.TrackerFacade;

/**
 * TrackerFacade.initSdk (as ActivityTracker calls it) asks the referrer client.
 * The referrer is logged and handed to the callback; its parameters' names, the user property's name and the
 * encrypted save's key alias are hidden, so nothing is kept (getInstallReferrer answers "").
 */
@RunWith(RobolectricTestRunner.class)
public class InstallReferrerManagerTest {
    /**
     * Collects the referrers handed to the manager's callback, in arrival order; JUnit builds a
     * fresh list for each test.
     */
    private final List<String> handedOn = new ArrayList<>();

    private void init() {
        // The callback is set before the SDK start so that a referrer delivered during it is
        // caught; idling the main looper then runs any posted callbacks.
        InstallReferrerManager.getInstance().setCallback(handedOn::add);
        TrackerFacade.getInstance().initSdk(RuntimeEnvironment.getApplication());
        ShadowLooper.idleMainLooper();
    }

    @After
    public void reset() {
        // The client and the manager are shared across tests, so the stored referrer and the
        // callback are cleared to keep one test's answer out of the next.
        InstallReferrerClient.setStoreReferrer(null);
        InstallReferrerManager.getInstance().setCallback(null);
    }

    @Test
    public void storeReferrerIsLoggedAndHandedOn() {
        String referrer = "utm_source=store&utm_campaign=spring";
        InstallReferrerClient.setStoreReferrer(new ReferrerDetails(referrer, 100L, 200L));
        init();
        assertEquals(Collections.singletonList(referrer), handedOn);
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) logged |= referrer.equals(item.msg);
        assertTrue(logged);
        assertEquals("", InstallReferrerManager.getInstance().getInstallReferrer());
    }

    @Test
    public void notSupportedHandsOnNothing() {
        // With no store referrer set, the client reports no support and the callback is never
        // called.
        init();
        assertTrue(handedOn.isEmpty());
        assertEquals("", InstallReferrerManager.getInstance().getInstallReferrer());
    }
}

package app.referrer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.ReferrerDetails;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import analytics.ContextHolder;

@RunWith(RobolectricTestRunner.class)
public class InstallReferrerManagerTest {

    private final String[] received = new String[1];

    private void askStore(ReferrerDetails details) {
        ContextHolder.init(RuntimeEnvironment.getApplication());
        InstallReferrerClient.setStoreReferrer(details);
        InstallReferrerManager manager = InstallReferrerManager.getInstance();
        manager.setCallback(value -> received[0] = value);
        manager.init(RuntimeEnvironment.getApplication());
        ShadowLooper.idleMainLooper();
    }

    @After
    public void clearStore() {
        InstallReferrerClient.setStoreReferrer(null);
    }

    @Test
    public void referrerFromTheStoreIsHandedOn() {
        askStore(new ReferrerDetails("utm_source=test&utm_medium=cpc", 100L, 200L));
        assertEquals("utm_source=test&utm_medium=cpc", received[0]);
    }

    @Test
    public void nothingWhenTheStoreHasNoReferrerOrNoTimes() {
        askStore(null);
        askStore(new ReferrerDetails("utm_source=old", 0L, 0L));
        assertNull(received[0]);
    }
}

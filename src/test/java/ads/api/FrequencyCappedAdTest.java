package ads.api;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import ads.InterstitialRouter;
import ads.RewardedAdManager;
import ads.tracking.SdkBridge;
import ads2.AdManager2;
import app.config4.ConsentStore;
import app.game.GameActivity;
import app.remote.OffersResponse;

/**
 * The slots' caps on real shows: GameActivity started, AdManager2 given two slots (its config entries' keys are
 * hidden, so the entries carry no code and the limits are set on the slots), shows driven through SdkBridge.
 */
@RunWith(RobolectricTestRunner.class)
public class FrequencyCappedAdTest {
    private static int starts;

    @Before
    public void start() {
        Robolectric.buildActivity(GameActivity.class).setup();
        String id = "caps-" + (++starts);
        RewardedAdManager.getInstance().changePlacementId("rewarded-" + id);
        InterstitialRouter.getInstance().setPlacementId("interstitial-" + id);
        InterstitialRouter.getInstance().loadAd();
        idleFor(10);
    }

    @After
    public void defaultSlots() {
        AdManager2.getInstance().init();
    }

    private static void idleFor(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @SuppressWarnings("unchecked")
    private static List<FrequencyCappedAd> slots(String list) throws Exception {
        Field field = AdManager2.class.getDeclaredField(list);
        field.setAccessible(true);
        return (List<FrequencyCappedAd>) field.get(AdManager2.getInstance());
    }

    /** Each show plays to its end (the ad is hidden and loads again) before the next. */
    private static void capsPickTheSlot(Callable<List<FrequencyCappedAd>> load, Consumer<String> show)
            throws Exception {
        List<FrequencyCappedAd> slots = load.call();
        FrequencyCappedAd first = slots.get(0);
        FrequencyCappedAd second = slots.get(1);
        first.resetCounts(); // totals stored by earlier tests
        second.resetCounts();
        first.setLoopLimit(1);
        second.setTotalLimit(1);

        show.accept("p1");
        assertEquals("p1", first.getPlacement());
        // the first slot's loop is full: the second shows, and being the last it ends the loop
        show.accept("p2");
        assertEquals("p2", second.getPlacement());
        show.accept("p3");
        assertEquals("p3", first.getPlacement());
        // both capped: the first loaded slot shows
        show.accept("p4");
        assertEquals("p4", first.getPlacement());
        assertEquals("p2", second.getPlacement());

        // the next start reads the total back (slots without a code share one stored total: the first's 3)
        FrequencyCappedAd again = load.call().get(0);
        again.setTotalLimit(3);
        assertTrue(again.isLimited());
    }

    @Test
    public void rewardedShowsFollowTheSlotsCaps() throws Exception {
        capsPickTheSlot(() -> {
            AdManager2.getInstance().loadRewardedAdsFromJson(new JSONArray("[{},{}]"));
            return slots("rewardedAds");
        }, placement -> {
            SdkBridge.showRewardedVideoAd(placement);
            idleFor(3100);
        });
    }

    @Test
    public void interstitialShowsFollowTheSlotsCaps() throws Exception {
        // every show passes the sample (100 %); no config, so no cooldown
        ConsentStore.getInstance().consentState = com.appsflyer.GsonHolder.getGson().fromJson("{\"threshold\":100}",
                OffersResponse.OfferInfo.class);
        try {
            capsPickTheSlot(() -> {
                AdManager2.getInstance().loadInterstitialAdsFromJson(new JSONArray("[{},{}]"));
                return slots("interstitialAds");
            }, placement -> {
                SdkBridge.showInterstitialAd(placement);
                idleFor(3100);
            });
        } finally {
            ConsentStore.getInstance().consentState = null;
        }
    }
}

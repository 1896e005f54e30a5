package ads.tracking;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import com.applovin.mediation.ads.MaxAdView;
import com.cocos.lib.CocosJavascriptJavaBridge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import ads.AdSettings;
import ads.BannerAdManager;
import ads.InterstitialRouter;
import ads.RewardedAdManager;
import ads2.AdManager2;
import api.ApiResponse;
import app.config4.ConfigManager;
import app.config4.ConsentStore;
import app.game.GameActivity;
import app.remote.OffersResponse;
import app.typetoken.TypeToken;
import layaair.game.browser.ExportJavaFunction;

/**
 * The ad jobs as the game's script drives them: GameActivity started, then SdkBridge's static calls;
 * what reaches the script is read from the engine stand-in's evaluated script lines.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkBridgeAdsTest {
    private static int starts;
    private GameActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        SdkBridge.init("");
        // The ad unit ids and the start of the slot lists sit behind hidden keys of the SDK-key map
        // (AdsFacade.init2 stops there): the test hands in its own, fresh ones for each start.
        AdManager2.getInstance().init();
        String id = "unit-" + (++starts);
        RewardedAdManager.getInstance().changePlacementId("rewarded-" + id);
        InterstitialRouter.getInstance().setPlacementId("interstitial-" + id);
        InterstitialRouter.getInstance().loadAd();
        BannerAdManager.getInstance().changePlacementId("banner-" + id);
        idleFor(10);
        CocosJavascriptJavaBridge.evaluated.clear();
    }

    private static void idleFor(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static boolean scriptGot(String line) {
        return CocosJavascriptJavaBridge.evaluated.contains(line);
    }

    @Test
    public void startAttachesTheAdsToTheActivity() {
        assertEquals(activity.getApplication(), AdSettings.getApplication());
        assertTrue(SdkBridge.hasRewardedVideoAd("shop"));
        assertTrue(SdkBridge.hasInterstitialAd("shop"));
    }

    @Test
    public void rewardedVideoRewardsTheScript() {
        SdkBridge.showRewardedVideoAd("level-1");
        idleFor(0);
        assertTrue(scriptGot("onAdStartedlevel-1"));
        assertFalse(scriptGot("onAdRewardedlevel-1"));
        idleFor(3000);
        assertTrue(scriptGot("onAdRewardedlevel-1"));
        assertTrue(scriptGot("onRewardedVideoAdClosedlevel-1"));
    }

    @Test
    public void rewardedFallsBackToAnInterstitialWhoseCloseRewards() {
        SdkBridge.showRewardedVideoAd("first");
        idleFor(0);
        // the rewarded ad is on screen, so none is ready: the interstitial stands in
        SdkBridge.showRewardedVideoAd("second");
        idleFor(0);
        assertTrue(scriptGot("onAdOpenedsecond"));
        assertFalse(scriptGot("onAdRewardedsecond"));
        idleFor(3000);
        assertTrue(scriptGot("onAdRewardedsecond"));
        assertTrue(scriptGot("onRewardedVideoAdClosedsecond"));
    }

    @Test
    public void bannerShowsInTheGameAndIsDismissed() {
        SdkBridge.showBannerAd(0);
        idleFor(0);
        ViewGroup content = activity.findViewById(android.R.id.content);
        View banner = null;
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof MaxAdView) banner = content.getChildAt(i);
        }
        assertNotNull(banner);
        assertTrue(scriptGot("onAdShown"));
        banner.performClick();
        idleFor(0);
        assertTrue(scriptGot("onAdClicked"));
        SdkBridge.dismissBannerAd();
        idleFor(0);
        assertNull(banner.getParent());
    }

    @Test
    public void eventsWaitForTheScriptAndAnswersGoBack() {
        ActivityTracker.getInstance().enabled = false;
        AdEventDispatcher.getInstance().onBannerLoaded("early");
        idleFor(0);
        assertFalse(scriptGot("onBannerLoadedearly"));
        SdkBridge.init("");
        idleFor(10);
        assertTrue(scriptGot("onBannerLoadedearly"));

        Object context = new Object();
        SdkBridge.callbackHasRewardedVideo(context, "shop");
        Object[] answer = ExportJavaFunction.answers.get(ExportJavaFunction.answers.size() - 1);
        assertEquals(context, answer[0]);
        assertEquals(true, answer[2]);
    }

    /** The sample rate (percent) through a consent update, the minimum gap (seconds) through a config update. */
    private static void sampling(float percent, String settings) throws Exception {
        ConsentStore.getInstance().consentState = null;
        java.lang.reflect.Field config = ConfigManager.class.getDeclaredField("config");
        config.setAccessible(true);
        config.set(ConfigManager.getInstance(), null);
        if (percent >= 0) ConsentStore.getInstance().updateConsent(com.appsflyer.a_2.mQ().fromJson(
                "{\"enabled\":true,\"threshold\":" + percent + "}", OffersResponse.OfferInfo.class), null);
        if (settings != null) ConfigManager.getInstance().updateConfig(com.appsflyer.a_2.mQ().fromJson(
                "{\"data\":{\"config\":{\"settings\":" + settings + "}}}",
                new TypeToken<ApiResponse<ApiResponse.SessionData>>() {}.getType()));
    }

    @Test
    public void interstitialNeedsTheSampleAndTheCooldown() throws Exception {
        try {
            sampling(0, null);
            SdkBridge.showInterstitialAd("never");
            idleFor(10);
            assertFalse(scriptGot("onAdOpenednever"));

            sampling(100, null);
            SdkBridge.showInterstitialAd("first");
            idleFor(10);
            assertTrue(scriptGot("onAdOpenedfirst"));
            idleFor(3000);

            sampling(100, "{\"ratio\":3600}");
            SdkBridge.showInterstitialAd("soon");
            idleFor(10);
            assertFalse(scriptGot("onAdOpenedsoon"));
            sampling(100, "{\"ratio\":0}");
            SdkBridge.showInterstitialAd("later");
            idleFor(10);
            assertTrue(scriptGot("onAdOpenedlater"));
        } finally {
            sampling(-1, null);
        }
    }
}

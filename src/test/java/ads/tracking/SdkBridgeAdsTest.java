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

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import ads.AdSettings;
import ads.BannerAdManager;
import ads.InterstitialRouter;
import ads.RewardedAdManager;
import ads2.AdManager2;
import app.config4.ConsentStore;
import app.game.GameActivity;
import billing.TrackerFacade;
import billing.TrackerFacadeTest;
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
    public void start() throws Exception {
        activity = TrackerFacadeTest.start(false).get();
        SdkBridge.init("");
        // The ad unit ids and the start of the slot lists sit behind hidden keys of the SDK-key map
        // (AdsFacade.init stops there): the test hands in its own, fresh ones for each start.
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
        // the dismissed banner is destroyed: it calls back no more
        CocosJavascriptJavaBridge.evaluated.clear();
        banner.performClick();
        idleFor(0);
        assertFalse(scriptGot("onAdClicked"));
        // shown again: a new banner is built, loaded and shown
        SdkBridge.showBannerAd(0);
        idleFor(0);
        assertTrue(scriptGot("onAdShown"));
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

    @Test
    public void interstitialNeedsTheSampleAndTheCooldown() throws Exception {
        ConsentStore.getInstance().consentState = null; // none saved: none was loaded at the start
        SdkBridge.showInterstitialAd("never");
        idleFor(10);
        assertFalse(scriptGot("onAdOpenednever"));

        // the config push's offer info brings the sample rate (percent), its config the minimum gap (seconds)
        TrackerFacadeTest.push(TrackerFacadeTest.configPush(new JSONObject("{\"settings\":{\"ratio\":0}}"))
                .put("data", new JSONObject("{\"info\":{\"enabled\":true,\"threshold\":100}}")));
        TrackerFacadeTest.waitFor(() -> TrackerFacade.getInstance().getThresholdPercent() == 100);
        SdkBridge.showInterstitialAd("first");
        idleFor(10);
        assertTrue(scriptGot("onAdOpenedfirst"));
        idleFor(3000);

        TrackerFacadeTest.push(TrackerFacadeTest.configPush(new JSONObject("{\"settings\":{\"ratio\":3600}}")));
        TrackerFacadeTest.waitFor(() -> TrackerFacade.getInstance().getDelayScale() == 3600);
        SdkBridge.showInterstitialAd("soon");
        idleFor(10);
        assertFalse(scriptGot("onAdOpenedsoon"));
    }
}

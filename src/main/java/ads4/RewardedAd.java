/*
 * Wraps AppLovin MAX rewarded ads so that each ad unit id maps to one wrapper, and forwards every
 * SDK callback to a listener the caller may set. Callers get a wrapper through getInstance and may
 * set listeners. They then call loadAd, wait for onAdLoaded or check isReady, and call showAd.
 * Reward, display, hide, click and revenue events are also reported to AdTracker, with two strings
 * decoded by XorCodec and the ad. Load failures, display failures, video start and video
 * completion are only forwarded.
 */
package ads4;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;

import java.util.HashMap;
import java.util.Map;

import ads.util.XorCodec;

public class RewardedAd {
    /**
     * Filled only by getInstance and never cleared. Each wrapper, with the SDK ad built from its
     * Activity, stays referenced for as long as the class is loaded. The map is not synchronized.
     */
    private static final Map<String, RewardedAd> instances = new HashMap<>();

    /**
     * Returns the cached wrapper for the id. The activity is used only by the first call for an
     * id, which creates the wrapper; later calls ignore it.
     */
    public static RewardedAd getInstance(final String adUnitId, final Activity activity) {
        final RewardedAd instance = RewardedAd.instances.get(adUnitId);

        if (instance != null) return instance;

        final RewardedAd newInstance = new RewardedAd(adUnitId, activity);

        RewardedAd.instances.put(adUnitId, newInstance);
        return newInstance;
    }

    private MaxRewardedAdListener rewardedListener;
    private MaxAdRevenueListener revenueListener;
    private MaxRewardedAd rewardedAd;

    /**
     * Both SDK listeners are registered once here. They read the caller's listener fields at each
     * event, so listeners can be set before or after loadAd, and a replacement takes effect on the
     * next callback.
     */
    private RewardedAd(final String adUnitId, final Activity activity) {
        this.rewardedAd = MaxRewardedAd.getInstance(adUnitId, activity);

        this.rewardedAd.setListener(new MaxRewardedAdListener() {
            @Override
            public void onRewardedVideoStarted(MaxAd ad) {
                // If no listener is set yet, the event is dropped for the caller.
                if (RewardedAd.this.rewardedListener != null) RewardedAd.this.rewardedListener.onRewardedVideoStarted(ad);
            }

            @Override
            public void onRewardedVideoCompleted(MaxAd ad) {
                if (RewardedAd.this.rewardedListener != null) RewardedAd.this.rewardedListener.onRewardedVideoCompleted(ad);
            }

            @Override
            public void onUserRewarded(MaxAd ad, MaxReward reward) {
                if (RewardedAd.this.rewardedListener != null) RewardedAd.this.rewardedListener.onUserRewarded(ad, reward);

                // The caller's listener runs before tracking, so an exception thrown by it skips
                // the AdTracker call.
                AdTracker.trackAd(XorCodec.xorToString(new byte[]{ }, ""), XorCodec.xorToString(new byte[]{ }, ""), ad);
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                if (RewardedAd.this.rewardedListener != null) RewardedAd.this.rewardedListener.onAdLoaded(ad);
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                if (RewardedAd.this.rewardedListener != null) RewardedAd.this.rewardedListener.onAdLoadFailed(adUnitId, error);
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                if (RewardedAd.this.rewardedListener != null) RewardedAd.this.rewardedListener.onAdDisplayed(ad);

                AdTracker.trackAd(XorCodec.xorToString(new byte[]{ }, ""), XorCodec.xorToString(new byte[]{  }, ""), ad);
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                if (RewardedAd.this.rewardedListener != null) RewardedAd.this.rewardedListener.onAdHidden(ad);

                AdTracker.trackAd(XorCodec.xorToString(new byte[]{ }, ""), XorCodec.xorToString(new byte[]{ }, ""), ad);
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                if (RewardedAd.this.rewardedListener != null) RewardedAd.this.rewardedListener.onAdClicked(ad);

                AdTracker.trackAd(XorCodec.xorToString(new byte[]{ }, ""), XorCodec.xorToString(new byte[]{ }, ""), ad);
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                if (RewardedAd.this.rewardedListener != null) RewardedAd.this.rewardedListener.onAdDisplayFailed(ad, error);
            }
        });

        this.rewardedAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                // Revenue is forwarded first and then tracked, in the same order as the other
                // tracked events.
                if (RewardedAd.this.revenueListener != null) RewardedAd.this.revenueListener.onAdRevenuePaid(ad);

                AdTracker.trackAd(XorCodec.xorToString(new byte[]{ }, ""), XorCodec.xorToString(new byte[]{ }, ""), ad);
            }
        });
    }

    /**
     * Replaces any earlier listener; passing null stops forwarding but not tracking.
     */
    public void setListener(final MaxRewardedAdListener listener) {
        this.rewardedListener = listener;
    }

    public void setRevenueListener(final MaxAdRevenueListener listener) {
        this.revenueListener = listener;
    }

    public boolean isReady() {
        return this.rewardedAd.isReady();
    }

    /**
     * Calls the SDK without checking isReady first.
     */
    public void showAd() {
        this.rewardedAd.showAd();
    }

    /**
     * The placement string is passed through unchanged to the SDK.
     */
    public void showAd(final String placement) {
        this.rewardedAd.showAd(placement);
    }

    /**
     * The outcome arrives later through onAdLoaded or onAdLoadFailed, forwarded above.
     */
    public void loadAd() {
        this.rewardedAd.loadAd();
    }
}

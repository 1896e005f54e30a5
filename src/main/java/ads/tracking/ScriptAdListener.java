/*
 * Turns the ad managers' callbacks into BaseAdListener calls, queued through AdEventDispatcher,
 * with one instance per ad format. The format picks the script event name for displays, clicks and
 * closes. Loads, load failures and rewards map the same way for every format.
 */
package ads.tracking;

import ads.AdEventListener;
import ads3.AdsCallback;

/**
 * 广告管理器的事件（横幅、插屏、激励视频各一个，图标广告 AdsCallback 用横幅的）经 AdEventDispatcher 交给游戏脚本（BaseAdListener）
 */
public class ScriptAdListener implements AdEventListener, AdsCallback {
    public static final int BANNER = 0;
    public static final int INTERSTITIAL = 1;
    public static final int REWARDED = 2;

    /**
     * One of BANNER, INTERSTITIAL or REWARDED; any other value takes the BANNER branches.
     */
    private final int format;

    public ScriptAdListener(int format) {
        this.format = format;
    }

    @Override
    public void onAdLoaded(final String placementId) {
        AdEventDispatcher.getInstance().dispatch(listener -> listener.onAdLoaded(placementId));
    }

    @Override
    public void onAdLoadFailed(final String placementId) {
        AdEventDispatcher.getInstance().dispatch(listener -> listener.onAdFailed(placementId));
    }

    @Override
    public void onAdFailed(final String placementId) {
        // Both failure callbacks reach the script as onAdFailed, so the script cannot tell them
        // apart.
        onAdLoadFailed(placementId);
    }

    @Override
    public void onAdDisplayed(final String placementId) {
        AdEventDispatcher.getInstance().dispatch(listener -> {
            if (format == REWARDED) {
                listener.onAdStarted(placementId);
            } else if (format == INTERSTITIAL) {
                listener.onAdOpened(placementId);
            } else {
                listener.onAdShown(placementId);
            }
        });
    }

    @Override
    public void onAdRewarded(final String placementId) {
        AdEventDispatcher.getInstance().dispatch(listener -> listener.onAdRewarded(placementId));
    }

    @Override
    public void onAdClicked(final String placementId) {
        AdEventDispatcher.getInstance().dispatch(listener -> {
            if (format == INTERSTITIAL) {
                listener.onInterstitialAdClicked(placementId);
            } else {
                listener.onAdClicked(placementId);
            }
        });
    }

    @Override
    public void onAdClosed(final String placementId) {
        // Only rewarded closes become onRewardedVideoAdClosed; banner and interstitial closes both
        // arrive as onAdEnded.
        AdEventDispatcher.getInstance().dispatch(listener -> {
            if (format == REWARDED) {
                listener.onRewardedVideoAdClosed(placementId);
            } else {
                listener.onAdEnded(placementId);
            }
        });
    }
}

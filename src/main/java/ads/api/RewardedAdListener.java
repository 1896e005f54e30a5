/*
 * Callbacks for RewardedAd display, click and close events, each receiving the ad.
 */
package ads.api;

public interface RewardedAdListener {
    public void onAdDisplayed(RewardedAd ad);
    public void onAdClicked(RewardedAd ad);
    public void onAdClosed(RewardedAd ad);
}

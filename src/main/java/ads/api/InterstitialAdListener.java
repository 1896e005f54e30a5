/*
 * Callbacks for InterstitialAd display, reward, click and close events, each receiving the ad.
 */
package ads.api;

public interface InterstitialAdListener {
    public void onAdDisplayed(InterstitialAd ad);
    public void onAdRewarded(InterstitialAd ad);

    public void onAdClicked(InterstitialAd ad);
    public void onAdClosed(InterstitialAd ad);
}

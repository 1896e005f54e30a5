/*
 * Listener for ad lifecycle events, each reported with the name of the ad it concerns.
 */
package ads3;

public interface AdsCallback {
    public void onAdFailed(String adName);
    public void onAdLoaded(String adName);
    public void onAdClicked(String adName);
    public void onAdRewarded(String adName);
    public void onAdClosed(String adName);
}

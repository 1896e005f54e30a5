package ads.api;

public interface InterstitialAdListener {
    public void onAdLoaded(InterstitialAd ad);
    public void onAdFailed(InterstitialAd ad);

    public void onAdShown(InterstitialAd ad);
    public void onAdClosed(InterstitialAd ad);
}

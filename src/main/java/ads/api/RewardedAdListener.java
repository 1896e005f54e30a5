package ads.api;

public interface RewardedAdListener {
    public void onAdLoaded(RewardedAd ad);
    public void onAdFailed(RewardedAd ad);
    public void onAdClosed(RewardedAd ad);
}

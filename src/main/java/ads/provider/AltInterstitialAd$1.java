package ads.provider;

import ads.api.RewardedAd;
import ads.api.RewardedAdListener;

// Forwards the wrapped ad's events to the outer ad's listener, taking over its network.
class AltInterstitialAd$1 implements RewardedAdListener {
   final AltInterstitialAd this$0;

   AltInterstitialAd$1(AltInterstitialAd outer) {
      this.this$0 = outer;
   }

   public void onAdDisplayed(RewardedAd ad) {
      this.this$0.setNetwork(ad.getNetwork());
      this.this$0.recordImpression();
      if(this.this$0.getListener() != null) {
         this.this$0.getListener().onAdDisplayed(this.this$0);
      }

   }

   public void onAdClicked(RewardedAd ad) {
      this.this$0.setNetwork(ad.getNetwork());
      if(this.this$0.getListener() != null) {
         this.this$0.getListener().onAdClicked(this.this$0);
      }

   }

   public void onAdClosed(RewardedAd ad) {
      this.this$0.setNetwork(ad.getNetwork());
      if(this.this$0.getListener() != null) {
         this.this$0.getListener().onAdClosed(this.this$0);
      }

   }
}

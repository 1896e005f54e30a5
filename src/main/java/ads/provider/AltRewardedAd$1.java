package ads.provider;

import ads.api.InterstitialAd;
import ads.api.InterstitialAdListener;

// Forwards the wrapped ad's events to the outer ad's listener, taking over its network.
class AltRewardedAd$1 implements InterstitialAdListener {
   final AltRewardedAd this$0;

   AltRewardedAd$1(AltRewardedAd outer) {
      this.this$0 = outer;
   }

   public void onAdDisplayed(InterstitialAd ad) {
      this.this$0.setNetwork(ad.getNetwork());
      this.this$0.recordImpression();
      if(this.this$0.getListener() != null) {
         this.this$0.getListener().onAdDisplayed(this.this$0);
      }

   }

   public void onAdRewarded(InterstitialAd ad) {
      this.this$0.setNetwork(ad.getNetwork());
      if(this.this$0.getListener() != null) {
         this.this$0.getListener().onAdRewarded(this.this$0);
      }

   }

   public void onAdClicked(InterstitialAd ad) {
      this.this$0.setNetwork(ad.getNetwork());
      if(this.this$0.getListener() != null) {
         this.this$0.getListener().onAdClicked(this.this$0);
      }

   }

   public void onAdClosed(InterstitialAd ad) {
      this.this$0.setNetwork(ad.getNetwork());
      if(this.this$0.getListener() != null) {
         this.this$0.getListener().onAdClosed(this.this$0);
      }

   }
}

package ads.provider;

import ads.api.InterstitialAd;
import ads.api.InterstitialAdListener;

// Forwards the wrapped ad's events to the outer ad's listener, taking over its network.
class AltRewardedAd$1 implements InterstitialAdListener {
   final AltRewardedAd this$0;

   AltRewardedAd$1(AltRewardedAd outer) {
      this.this$0 = outer;
   }

   public void onAdLoaded(InterstitialAd ad) {
      this.this$0.setNetwork(ad.getNetwork());
      this.this$0.recordImpression();
      if(this.this$0.getListener() != null) {
         this.this$0.getListener().onAdLoaded(this.this$0);
      }

   }

   public void onAdFailed(InterstitialAd ad) {
      this.this$0.setNetwork(ad.getNetwork());
      if(this.this$0.getListener() != null) {
         this.this$0.getListener().onAdFailed(this.this$0);
      }

   }

   public void onAdShown(InterstitialAd ad) {
      this.this$0.setNetwork(ad.getNetwork());
      if(this.this$0.getListener() != null) {
         this.this$0.getListener().onAdShown(this.this$0);
      }

   }

   public void onAdClosed(InterstitialAd ad) {
      this.this$0.setNetwork(ad.getNetwork());
      if(this.this$0.getListener() != null) {
         this.this$0.getListener().onAdClosed(this.this$0);
      }

   }
}

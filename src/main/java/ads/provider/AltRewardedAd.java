package ads.provider;

import android.content.Context;

import ads.api.InterstitialAd;
import ads.api.InterstitialAdListener;

/**
 * A rewarded slot of its own (own caps under its code) over another rewarded slot, whose events
 * ForwardingListener hands on as this slot's.
 */
public class AltRewardedAd extends InterstitialAd {
   private final InterstitialAd wrapped;

   public AltRewardedAd(Context context, String code) {
      super(context, code);
      this.wrapped = new RewardedAdAdapter(context, code);
      this.wrapped.setListener(new ForwardingListener(this));
   }

   public boolean isLoaded() {
      return this.wrapped.isLoaded();
   }

   public void show(String placement) {
      this.setPlacement(placement);
      this.wrapped.show(placement);
   }

   // Forwards the wrapped ad's events to the outer ad's listener, taking over its network.
   private static class ForwardingListener implements InterstitialAdListener {
      final AltRewardedAd outer;

      ForwardingListener(AltRewardedAd outer) {
         this.outer = outer;
      }

      public void onAdDisplayed(InterstitialAd ad) {
         this.outer.setNetwork(ad.getNetwork());
         this.outer.recordImpression();
         if(this.outer.getListener() != null) {
            this.outer.getListener().onAdDisplayed(this.outer);
         }

      }

      public void onAdRewarded(InterstitialAd ad) {
         this.outer.setNetwork(ad.getNetwork());
         if(this.outer.getListener() != null) {
            this.outer.getListener().onAdRewarded(this.outer);
         }

      }

      public void onAdClicked(InterstitialAd ad) {
         this.outer.setNetwork(ad.getNetwork());
         if(this.outer.getListener() != null) {
            this.outer.getListener().onAdClicked(this.outer);
         }

      }

      public void onAdClosed(InterstitialAd ad) {
         this.outer.setNetwork(ad.getNetwork());
         if(this.outer.getListener() != null) {
            this.outer.getListener().onAdClosed(this.outer);
         }

      }
   }
}

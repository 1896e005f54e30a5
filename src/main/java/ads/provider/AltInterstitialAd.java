package ads.provider;

import android.content.Context;

import ads.api.RewardedAd;
import ads.api.RewardedAdListener;

/**
 * An interstitial slot of its own (own caps under its code) over another interstitial slot, whose events
 * ForwardingListener hands on as this slot's.
 */
public class AltInterstitialAd extends RewardedAd {
   private final RewardedAd wrapped;

   public AltInterstitialAd(Context context, String code) {
      super(context, code);
      this.wrapped = new InterstitialAdAdapter(context, code);
      this.wrapped.setListener(new ForwardingListener(this));
   }

   public boolean isLoaded() {
      return this.wrapped.isLoaded();
   }

   public void showAd(String placement) {
      this.setPlacement(placement);
      this.wrapped.showAd(placement);
   }

   // Forwards the wrapped ad's events to the outer ad's listener, taking over its network.
   private static class ForwardingListener implements RewardedAdListener {
      final AltInterstitialAd outer;

      ForwardingListener(AltInterstitialAd outer) {
         this.outer = outer;
      }

      public void onAdDisplayed(RewardedAd ad) {
         this.outer.setNetwork(ad.getNetwork());
         this.outer.recordImpression();
         if(this.outer.getListener() != null) {
            this.outer.getListener().onAdDisplayed(this.outer);
         }

      }

      public void onAdClicked(RewardedAd ad) {
         this.outer.setNetwork(ad.getNetwork());
         if(this.outer.getListener() != null) {
            this.outer.getListener().onAdClicked(this.outer);
         }

      }

      public void onAdClosed(RewardedAd ad) {
         this.outer.setNetwork(ad.getNetwork());
         if(this.outer.getListener() != null) {
            this.outer.getListener().onAdClosed(this.outer);
         }

      }
   }
}

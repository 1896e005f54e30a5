package ads.provider;

import android.content.Context;

import ads.api.RewardedAd;

/**
 * An interstitial slot of its own (own caps under its code) over another interstitial slot, whose events
 * AltInterstitialAd$1 hands on as this slot's.
 */
public class AltInterstitialAd extends RewardedAd {
   private final RewardedAd wrapped;

   public AltInterstitialAd(Context context, String code) {
      super(context, code);
      this.wrapped = new InterstitialAdAdapter(context, code);
      this.wrapped.setListener(new AltInterstitialAd$1(this));
   }

   @Override
   protected void recordImpression() {
      super.recordImpression();
   }

   public boolean isLoaded() {
      return this.wrapped.isLoaded();
   }

   public void showAd(String placement) {
      this.setPlacement(placement);
      this.wrapped.showAd(placement);
   }
}

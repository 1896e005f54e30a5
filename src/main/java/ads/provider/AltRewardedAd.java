package ads.provider;

import android.content.Context;

import ads.api.InterstitialAd;

/**
 * A rewarded slot of its own (own caps under its code) over another rewarded slot, whose events
 * AltRewardedAd$1 hands on as this slot's.
 */
public class AltRewardedAd extends InterstitialAd {
   private final InterstitialAd wrapped;

   public AltRewardedAd(Context context, String code) {
      super(context, code);
      this.wrapped = new RewardedAdAdapter(context, code);
      this.wrapped.setListener(new AltRewardedAd$1(this));
   }

   @Override
   protected void recordImpression() {
      super.recordImpression();
   }

   public boolean isLoaded() {
      return this.wrapped.isLoaded();
   }

   public void show(String placement) {
      this.setPlacement(placement);
      this.wrapped.show(placement);
   }
}

/*
 * Adapts the singleton InterstitialRouter to the RewardedAd base type. The constructor builds one
 * AdEventListener and registers it with the router, isLoaded asks the router whether an ad is
 * available, and showAd stores the placement, registers the listener again and asks the router to
 * display. Display, click and close events are forwarded to the base class listener with this
 * adapter as the source, while load, load-failure and reward events are ignored.
 */
package ads.provider;

import android.content.Context;

import ads.InterstitialRouter;
import ads.AdEventListener;
import ads.api.RewardedAd;
import ads.util.XorCodec;

public class InterstitialAdAdapter extends RewardedAd {
   /**
    * Built once per adapter, so the same object can be handed to the router again before each
    * show.
    */
   private final AdEventListener events;

   public InterstitialAdAdapter(Context context, String placementId) {
      super(context, placementId);
      this.setNetwork(XorCodec.xorToString(new byte[]{}, ""));
      this.events = new AdEventListener() {
         public void onAdLoaded(String placement) {
         }

         public void onAdLoadFailed(String placement) {
         }

         public void onAdDisplayed(String placement) {
            // The impression is recorded before the outside listener is checked, so it counts even
            // when no listener is set.
            InterstitialAdAdapter.this.recordImpression();
            if(InterstitialAdAdapter.this.getListener() != null) {
               InterstitialAdAdapter.this.getListener().onAdDisplayed(InterstitialAdAdapter.this);
            }

         }

         public void onAdClicked(String placement) {
            if(InterstitialAdAdapter.this.getListener() != null) {
               InterstitialAdAdapter.this.getListener().onAdClicked(InterstitialAdAdapter.this);
            }

         }

         public void onAdRewarded(String placement) {
         }

         public void onAdClosed(String placement) {
            if(InterstitialAdAdapter.this.getListener() != null) {
               InterstitialAdAdapter.this.getListener().onAdClosed(InterstitialAdAdapter.this);
            }

         }
      };
      InterstitialRouter.getInstance().setListener(this.events);
   }

   public boolean isLoaded() {
      // The router is queried with an empty placement string, not the one later passed to showAd.
      return InterstitialRouter.getInstance().hasInterstitialAd("");
   }

   public void showAd(String placement) {
      // Set before the router is asked to show, so it is already in place if display events arrive
      // during that call.
      this.setPlacement(placement);
      // the manager has one listener slot: the slot that shows takes it, so its own caps count
      InterstitialRouter.getInstance().setListener(this.events);
      InterstitialRouter.getInstance().showInterstitialAd(placement);
   }
}

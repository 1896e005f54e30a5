/*
 * Adapts the singleton RewardedAdManager to the InterstitialAd base type. The constructor creates
 * one AdEventListener and registers it with the manager, isLoaded asks the manager whether a
 * rewarded video is available, and show stores the placement, registers the listener again and
 * starts playback. Display, click, reward and close events reach the base class listener with this
 * adapter as the source, and load and load-failure events are dropped.
 */
package ads.provider;

import android.content.Context;

import ads.AdEventListener;
import ads.RewardedAdManager;
import ads.api.InterstitialAd;
import ads.util.XorCodec;

public class RewardedAdAdapter extends InterstitialAd {
   /**
    * One instance per adapter, reused at each registration with the manager.
    */
   private final AdEventListener events;

   public RewardedAdAdapter(Context context, String placementId) {
      super(context, placementId);
      this.setNetwork(XorCodec.xorToString(new byte[]{}, ""));
      this.events = new AdEventListener() {
         public void onAdLoaded(String placement) {
         }

         public void onAdLoadFailed(String placement) {
         }

         public void onAdDisplayed(String placement) {
            // Recording comes first, so the impression is kept even when getListener returns null.
            RewardedAdAdapter.this.recordImpression();
            if(RewardedAdAdapter.this.getListener() != null) {
               RewardedAdAdapter.this.getListener().onAdDisplayed(RewardedAdAdapter.this);
            }

         }

         public void onAdClicked(String placement) {
            if(RewardedAdAdapter.this.getListener() != null) {
               RewardedAdAdapter.this.getListener().onAdClicked(RewardedAdAdapter.this);
            }

         }

         // Of the two adapters, only this one passes the reward event on.
         public void onAdRewarded(String placement) {
            if(RewardedAdAdapter.this.getListener() != null) {
               RewardedAdAdapter.this.getListener().onAdRewarded(RewardedAdAdapter.this);
            }

         }

         public void onAdClosed(String placement) {
            if(RewardedAdAdapter.this.getListener() != null) {
               RewardedAdAdapter.this.getListener().onAdClosed(RewardedAdAdapter.this);
            }

         }
      };
      RewardedAdManager.getInstance().setListener(this.events);
   }

   public boolean isLoaded() {
      // The check uses an empty placement string, whatever placement show later receives.
      return RewardedAdManager.getInstance().hasRewardedVideo("");
   }

   public void show(String placement) {
      // Stored before playback starts, so it is already set for any callback fired during
      // showRewardedVideo.
      this.setPlacement(placement);
      // the manager has one listener slot: the slot that shows takes it, so its own caps count
      RewardedAdManager.getInstance().setListener(this.events);
      RewardedAdManager.getInstance().showRewardedVideo(placement);
   }
}

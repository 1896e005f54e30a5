package ads.provider;

import android.content.Context;

import ads.AdEventListener;
import ads.RewardedAdManager;
import ads.api.InterstitialAd;
import ads.util.XorCodec;

public class RewardedAdAdapter extends InterstitialAd {
   public RewardedAdAdapter(Context context, String placementId) {
      super(context, placementId);
      this.setNetwork(XorCodec.xorToString(new byte[]{}, ""));
      RewardedAdManager.getInstance().setListener(new AdEventListener() {
         public void onAdLoaded(String placement) {
         }

         public void onAdLoadFailed(String placement) {
         }

         public void onAdDisplayed(String placement) {
            RewardedAdAdapter.this.recordImpression();
            if(RewardedAdAdapter.this.getListener() != null) {
               RewardedAdAdapter.this.getListener().onAdLoaded(RewardedAdAdapter.this);
            }

         }

         public void onAdClicked(String placement) {
            if(RewardedAdAdapter.this.getListener() != null) {
               RewardedAdAdapter.this.getListener().onAdShown(RewardedAdAdapter.this);
            }

         }

         public void onAdRewarded(String placement) {
            if(RewardedAdAdapter.this.getListener() != null) {
               RewardedAdAdapter.this.getListener().onAdFailed(RewardedAdAdapter.this);
            }

         }

         public void onAdClosed(String placement) {
            if(RewardedAdAdapter.this.getListener() != null) {
               RewardedAdAdapter.this.getListener().onAdClosed(RewardedAdAdapter.this);
            }

         }
      });
   }

   public boolean isLoaded() {
      return RewardedAdManager.getInstance().hasRewardedVideo("");
   }

   public void show(String placement) {
      this.setPlacement(placement);
      RewardedAdManager.getInstance().showRewardedVideo(placement);
   }
}

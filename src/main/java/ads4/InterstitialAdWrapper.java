/*
 * Wraps a MaxInterstitialAd using the same pattern as the banner wrapper. Internal listeners
 * forward each callback to optional client listeners, which are read at callback time. Display,
 * hide, click and revenue events are also reported through AdTracker. Load, readiness and show
 * calls go straight to the SDK object, which is created once in the constructor and never
 * destroyed by this class.
 */
package ads4;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;

import ads.util.XorCodec;

public class InterstitialAdWrapper {

    private MaxInterstitialAd interstitialAd;
    private MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
  
    /**
     * The SDK listeners are installed once here, and client listeners may be set before or after
     * loadAd. Because the fields are read on each callback, only events that arrive after a client
     * listener is set reach it.
     */
    public InterstitialAdWrapper(String adUnitId, Activity activity) {
        interstitialAd = new MaxInterstitialAd(adUnitId, activity);
        interstitialAd.setListener(new MaxAdListener() {

            @Override
            public void onAdLoaded(MaxAd maxAd) {
                if (listener != null) {
                    listener.onAdLoaded(maxAd);
                }
            }

            @Override
            public void onAdLoadFailed(String s, MaxError maxError) {
                if (listener != null) {
                    listener.onAdLoadFailed(s, maxError);
                }
            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {
                if (listener != null) {
                    listener.onAdDisplayed(maxAd);
                }
                AdTracker.trackAd(XorCodec.xorToString(new byte[]{}, ""), XorCodec.xorToString(new byte[]{}, ""), maxAd);
            }

            @Override
            public void onAdHidden(MaxAd maxAd) {
                if (listener != null) {
                    listener.onAdHidden(maxAd);

                }
                // Unlike the banner wrapper, this one also reports hiding, after the client's
                // onAdHidden has run.
                AdTracker.trackAd(XorCodec.xorToString(new byte[]{}, ""), XorCodec.xorToString(new byte[]{}, ""), maxAd);
            }

            @Override
            public void onAdClicked(MaxAd maxAd) {
                if (listener != null) {
                    listener.onAdClicked(maxAd);
                }
                AdTracker.trackAd(XorCodec.xorToString(new byte[]{}, ""), XorCodec.xorToString(new byte[]{}, ""), maxAd);
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                if (listener != null) {
                    listener.onAdDisplayFailed(maxAd, maxError);
                }
            }
        });
        interstitialAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd maxAd) {
                if (revenueListener != null) {
                    revenueListener.onAdRevenuePaid(maxAd);
                }
                // The revenue report runs after the client revenue listener, so an exception from
                // that listener skips it.
                AdTracker.trackAd(XorCodec.xorToString(new byte[]{}, ""), XorCodec.xorToString(new byte[]{}, ""), maxAd);
            }
        });
    }


    /**
     * Reports the SDK's own readiness, so callers check it before showAd to know whether a loaded
     * ad is available.
     */
    public boolean isReady() {
        return interstitialAd.isReady();
    }

    public void loadAd() {
        interstitialAd.loadAd();

    }

    public void showAd() {
        interstitialAd.showAd();

    }

    /**
     * p is passed unchanged to the SDK showAd overload that takes a string.
     */
    public void showAd(String p) {
        interstitialAd.showAd(p);
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

}

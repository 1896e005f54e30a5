// Stand-in for AppLovin MAX's interstitial ad (not served); the work is in FullscreenAd.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.graphics.Color;

import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd extends FullscreenAd {
    public MaxInterstitialAd(String adUnitId, Activity activity) {
        super(adUnitId, activity);
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    @Override
    int color() {
        return Color.rgb(0x1e, 0x5a, 0xa8);
    }
}

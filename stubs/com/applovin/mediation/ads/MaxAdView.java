// Stand-in for AppLovin MAX's banner view (not served): a real View (a FrameLayout of one plain colour).
// loadAd calls back onAdLoaded on the main thread; a loaded banner that is on screen calls back displayed and
// its revenue; a tap calls back clicked; a destroyed view calls back no more. Auto refresh is only switched on
// and off: the stand-in has one ad.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;

public class MaxAdView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final StandInAd ad;
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private boolean loaded;
    private boolean displayed;
    private boolean autoRefresh = true;

    public MaxAdView(String adUnitId, Activity activity) {
        super(activity);
        ad = new StandInAd(adUnitId);
        setBackgroundColor(Color.rgb(0xf2, 0xb1, 0x34));
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onAdClicked(ad);
            }
        });
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void loadAd() {
        Log.i(FullscreenAd.TAG, "MaxAdView load " + ad.getAdUnitId());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(ad.getAdUnitId())) {
                    if (listener != null) listener.onAdLoadFailed(ad.getAdUnitId(), StandInAd.error(-5001, "no ad unit id"));
                    return;
                }
                loaded = true;
                displayed = false;
                if (listener != null) listener.onAdLoaded(ad);
                displayIfShown();
            }
        });
    }

    public void startAutoRefresh() {
        autoRefresh = true;
    }

    public void stopAutoRefresh() {
        autoRefresh = false;
    }

    // the view is done with: it calls back no more
    public void destroy() {
        Log.i(FullscreenAd.TAG, "MaxAdView destroy " + ad.getAdUnitId());
        listener = null;
        revenueListener = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        displayIfShown();
    }

    private void displayIfShown() {
        if (!loaded || displayed || !isAttachedToWindow()) {
            return;
        }
        displayed = true;
        if (listener != null) listener.onAdDisplayed(ad);
        if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
    }
}

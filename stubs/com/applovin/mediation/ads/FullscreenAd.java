// Stand-in for AppLovin MAX (not served): what its interstitial and rewarded ads share. loadAd calls back
// onAdLoaded on the main thread; showAd covers the activity with a plain view, calls back displayed and the
// revenue, a tap on the view calls back clicked, and after SHOW_MILLIS the view goes and hidden is called back.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;

abstract class FullscreenAd {
    static final String TAG = "MaxStandIn";
    public static final long SHOW_MILLIS = 3000;

    final Handler handler = new Handler(Looper.getMainLooper());
    final Activity activity;
    final StandInAd ad;
    MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private boolean loading;
    private boolean loaded;
    private boolean showing;

    FullscreenAd(String adUnitId, Activity activity) {
        this.ad = new StandInAd(adUnitId);
        this.activity = activity;
    }

    abstract int color();

    void onShown() {
    }

    void onFinished() {
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void loadAd() {
        if (loading || loaded || showing) {
            return;
        }
        loading = true;
        Log.i(TAG, getClass().getSimpleName() + " load " + ad.getAdUnitId());
        // Unlike AppLovin MAX, which requests an ad over the network, this stub answers on the
        // next main-thread turn and fails only when the ad unit id is empty.
        handler.post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                if (TextUtils.isEmpty(ad.getAdUnitId())) {
                    if (listener != null) listener.onAdLoadFailed(ad.getAdUnitId(), StandInAd.error(-5001, "no ad unit id"));
                    return;
                }
                loaded = true;
                if (listener != null) listener.onAdLoaded(ad);
            }
        });
    }

    public boolean isReady() {
        return loaded && !showing;
    }

    public void showAd() {
        showAd(null);
    }

    public void showAd(String placement) {
        if (!isReady() || activity == null || activity.isFinishing()) {
            if (listener != null) listener.onAdDisplayFailed(ad, StandInAd.error(-24, "ad not ready"));
            return;
        }
        loaded = false;
        showing = true;
        ad.placement = placement;
        Log.i(TAG, getClass().getSimpleName() + " show " + ad.getAdUnitId() + " at " + placement);
        final View view = new View(activity);
        view.setBackgroundColor(color());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onAdClicked(ad);
            }
        });
        activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (listener != null) listener.onAdDisplayed(ad);
        if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
        onShown();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                onFinished();
                showing = false;
                if (listener != null) listener.onAdHidden(ad);
            }
        }, SHOW_MILLIS);
    }
}

// Stand-in for Google Mobile Ads' app-open ad (com.google.android.gms.ads.appopen, not served): load() answers on the
// main thread with an ad for any non-empty unit id; show() puts a plain full-screen dialog over the activity, a tap on
// it is a click, closing it dismisses the ad.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public class AppOpenAd {
    public static final int APP_OPEN_AD_ORIENTATION_PORTRAIT = 1;

    private FullScreenContentCallback fullScreenContentCallback;
    private boolean shown;

    private AppOpenAd() {
    }

    public static void load(Context context, final String adUnitId, AdRequest request, int orientation,
                            final AppOpenAdLoadCallback callback) {
        // Unlike Google Mobile Ads, which fetches the ad over the network, this stub ignores the
        // request and orientation and loads for any non-empty unit id on the next main-thread
        // turn.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(adUnitId)) {
                    callback.onAdFailedToLoad(new LoadAdError(1, "Invalid ad unit id"));
                } else {
                    callback.onAdLoaded(new AppOpenAd());
                }
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    public void show(Activity activity) {
        final FullScreenContentCallback cb = fullScreenContentCallback != null
                ? fullScreenContentCallback : new FullScreenContentCallback() { };
        if (shown || activity == null || activity.isFinishing()) {
            cb.onAdFailedToShowFullScreenContent(new AdError(3, "The ad can not be shown"));
            return;
        }
        shown = true;
        // A plain dark dialog with no close control stands in for the ad, so only the back key
        // dismisses it.
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        View content = new View(activity);
        content.setBackgroundColor(Color.DKGRAY);
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cb.onAdClicked();
            }
        });
        dialog.setContentView(content);
        dialog.setOnDismissListener(d -> cb.onAdDismissedFullScreenContent());
        dialog.show();
        cb.onAdShowedFullScreenContent();
        cb.onAdImpression();
    }

    public abstract static class AppOpenAdLoadCallback {
        public void onAdLoaded(AppOpenAd ad) {
        }

        public void onAdFailedToLoad(LoadAdError loadAdError) {
        }
    }
}

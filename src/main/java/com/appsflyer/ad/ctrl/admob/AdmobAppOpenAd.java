/*
 * Loads a full-screen app-open ad from Google Mobile Ads and shows it when the app process comes
 * to the foreground. The constructor registers the object for per-activity callbacks and as a
 * process lifecycle observer. The activity callbacks track which activity is in front, and the
 * process ON_START handler tries to show the ad there. fetchAd stores a loaded ad in appOpenAd.
 * showAdIfAvailable attaches a content callback, shows the ad in currentActivity and, after
 * dismissal, clears the ad and loads the next one. Show and click events are forwarded to
 * AppsTracker.logAd, and recycle detaches both registrations.
 */
package com.appsflyer.ad.ctrl.admob;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import ads.util.XorCodec;
import analytics.AppsTracker;

public class AdmobAppOpenAd implements Application.ActivityLifecycleCallbacks, LifecycleObserver {

    private static String TAG = "";
    static {
        byte[] key = new byte[]{};
        String dec = "";
        TAG = XorCodec.xorToString(key, dec);
    }

    private String adUnitId = "";

    private AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;

    /**
     * Static, so every instance in the process shares this flag. It is set when an ad appears and
     * cleared on dismissal, and while it is set no second show starts.
     */
    private static boolean isShowingAd = false;

    private final Application myApplication;

    /**
     * The last activity started or resumed. It is cleared only when that same activity is
     * destroyed, so it can still point at a stopped activity while the app is in the background.
     */
    private Activity currentActivity;

    /**
     * Both registrations keep a reference to this object until recycle is called. Until then,
     * every lifecycle event keeps reaching it.
     */
    public AdmobAppOpenAd(Application myApplication, String unitId) {
        this.adUnitId = unitId;
        this.myApplication = myApplication;
        this.myApplication.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }


    /**
     * The unit id is replaced only when the new one is non-empty and different. An ad already
     * loaded for the old id stays in appOpenAd and can still be shown.
     */
    public void updateUnitId(String unitId) {
        if (TextUtils.isEmpty(unitId)) {
            byte[] key = new byte[]{};
            String dec = "";
            Log.v(TAG, XorCodec.xorToString(key, dec));
            return;
        }

        if (TextUtils.equals(unitId, adUnitId)) {
            byte[] key = new byte[]{};
            String dec = "";
            Log.v(TAG, XorCodec.xorToString(key, dec));
            return;
        }

        adUnitId = unitId;

        byte[] key = new byte[]{};
        String dec = "";
        Log.v(TAG, XorCodec.xorToString(key, dec));
    }

    /**
     * Emptying the unit id makes later fetchAd calls return early. Any ad already loaded stays in
     * appOpenAd, and a failure while removing the observer is swallowed.
     */
    public void recycle() {
        adUnitId = "";
        if (null != myApplication) {
            myApplication.unregisterActivityLifecycleCallbacks(this);
            try {
                ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
            } catch (Exception e) {
                // ignore
            }
        }
    }



    private AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }


    /**
     * An ad with no activity to show it in counts as unavailable, so fetchAd can start a new load
     * that replaces an ad already held.
     */
    public boolean isAdAvailable() {
        return (appOpenAd != null && currentActivity != null);
    }


    /**
     * Loading is asynchronous: this method returns at once, and the ad arrives later through
     * onAdLoaded. Nothing is requested without a usable unit id or when an ad is already
     * available.
     */
    public void fetchAd() {
        if (null == myApplication) {
            return;
        }
        if (TextUtils.isEmpty(adUnitId) || TextUtils.equals(adUnitId, XorCodec.xorToString(new byte[]{}, ""))) {
            return;
        }
        if (isAdAvailable()) {
            return;
        }

        // A new callback is built for each request. Only success writes appOpenAd, so a failed
        // load leaves the field as it was.
        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        setAppOpenAd(ad);
                    }

                    public void setAppOpenAd(AppOpenAd ad) {
                        AdmobAppOpenAd.this.appOpenAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                    }
                };
        AdRequest request = getAdRequest();
        // Every request asks for portrait orientation.
        AppOpenAd.load(myApplication, adUnitId, request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }


    /**
     * When an ad is already on screen, or no ad or activity is held, this falls through to
     * fetchAd, which returns early if an ad is available. Any exception is swallowed, leaving
     * appOpenAd and isShowingAd unchanged.
     */
    public void showAdIfAvailable() {
        try {
            if (!isShowingAd && isAdAvailable()) {
                byte[] key = new byte[]{};
                String dec = "";
                Log.d(TAG, XorCodec.xorToString(key, dec));


                FullScreenContentCallback fullScreenContentCallback =
                        new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                byte[] key = new byte[]{};
                                String dec = "";
                                Log.v(XorCodec.xorToString(key, dec), XorCodec.xorToString(key, dec));
                                // The used ad must be dropped before fetchAd, because fetchAd
                                // skips loading while isAdAvailable is true.
                                appOpenAd = null;
                                isShowingAd = false;
                                fetchAd();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {

                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                byte[] key = new byte[]{};
                                String dec = "";
                                Log.v(XorCodec.xorToString(key, dec), XorCodec.xorToString(key, dec));
                                // From here until dismissal, showAdIfAvailable takes the else
                                // branch and only fetches.
                                isShowingAd = true;

                                // The show is reported with price 0.0 and empty currency and
                                // format. adUnitId fills both the unit argument and the paid-event
                                // unit argument.
                                logAd(XorCodec.xorToString(key, dec),
                                        XorCodec.xorToString(key, dec),
                                        adUnitId,
                                        XorCodec.xorToString(key, dec),
                                        XorCodec.xorToString(key, dec),
                                        0.0d,
                                        "",
                                        "",
                                        XorCodec.xorToString(key, dec),
                                        adUnitId);
                            }

                            @Override
                            public void onAdImpression() {
                                byte[] key = new byte[]{};
                                String dec = "";
                                Log.v(XorCodec.xorToString(key, dec), XorCodec.xorToString(key, dec));
                            }

                            @Override
                            public void onAdClicked() {
                                byte[] key = new byte[]{};
                                String dec = "";
                                Log.v(XorCodec.xorToString(key, dec), XorCodec.xorToString(key, dec));

                                logAd(XorCodec.xorToString(key, dec),
                                        XorCodec.xorToString(key, dec),
                                        adUnitId,
                                        XorCodec.xorToString(key, dec),
                                        XorCodec.xorToString(key, dec),
                                        0.0d,
                                        "",
                                        "",
                                        XorCodec.xorToString(key, dec),
                                        adUnitId);
                            }
                        };
                // The callback is attached before show so the showed and dismissed events reach it
                // and reset state.
                appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
                appOpenAd.show(currentActivity);

            } else {
                byte[] key = new byte[]{};
                String dec = "";
                Log.d(TAG, XorCodec.xorToString(key, dec));
                fetchAd();
            }
        } catch (Exception e) {

        }
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    /**
     * Both start and resume record the activity, so the one most recently brought forward is used
     * for showing.
     */
    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Compared by identity, so destroying some other activity does not clear the one in front.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }


    /**
     * The process-wide ON_START fires when the app's first activity starts after being in the
     * background. An ad is therefore tried on each return to the foreground, not on every activity
     * switch.
     */
    @OnLifecycleEvent(value = Lifecycle.Event.ON_START)
    public void onStart() {
        showAdIfAvailable();

        byte[] key = new byte[]{};
        String dec = "";
        Log.d(TAG, XorCodec.xorToString(key, dec));
    }

    /**
     * Only logs; no ad state changes when the app goes to the background.
     */
    @OnLifecycleEvent(value = Lifecycle.Event.ON_STOP)
    public void onAppBackgrounded() {
        byte[] key = new byte[]{};
        String dec = "";
        Log.d(TAG, XorCodec.xorToString(key, dec));
    }

    public void onAppForegrounded() {
        byte[] key = new byte[]{};
        String dec = "";
        Log.d(TAG, XorCodec.xorToString(key, dec));
    }

    /**
     * Passes all ten values to AppsTracker unchanged and in the same order.
     */
    private void logAd(String networkCode, String adNetworkCode, String adUnitId, String impressionId, String adType, double adPrice, String adCurrency, String adFormat, String adSource, String paidEventAdUnitId) {

        AppsTracker.logAd(networkCode, adNetworkCode, adUnitId, impressionId, adType, adPrice, adCurrency, adFormat, adSource, paidEventAdUnitId);
    }
}

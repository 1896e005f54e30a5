/*
 * Central entry point for ads and ad analytics. Rewarded and interstitial checks and shows are
 * routed to AdManager2, and banner calls go to BannerAdManager. SDK callbacks are forwarded to
 * three optional app-level AdEventListener fields. initialize must run first, because it attaches
 * MediationController and installs the AdManager2 rewarded and interstitial listeners and the
 * banner listener. When no rewarded ad is ready, an interstitial is shown instead, and the shared
 * showingInterstitialFallback flag makes that interstitial's close callback report a reward to the
 * rewarded listener. Ad events go to AppsTracker as nested JSON, and three apply*Config methods
 * feed mediation priority lists from a JSON string.
 */
package ads2;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import ads.AdEventListener;
import ads.BannerAdManager;
import ads.InterstitialRouter;
import ads.RewardedAdManager;
import ads.api.InterstitialAd;
import ads.api.InterstitialAdListener;
import ads.api.RewardedAd;
import ads.api.RewardedAdListener;
import ads.util.XorCodec;

import analytics.AppsTracker;

import com.appsflyer.ad.mediation.misc.MediationMiscSdk;
import com.appsflyer.BuildSwitches;
import com.appsflyer.LogUtil;
import com.appsflyer.MediationController;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdManager {

    /**
     * TAG is assigned in the static block through XorCodec, so it is ready before any logging
     * method runs.
     */
    private static String TAG;

    static {
        TAG = "";
        TAG = XorCodec.xorToString(new byte[]{}, "");
    }

    /**
     * Created eagerly. The constructor is private, so getInstance is the only way to reach this
     * object.
     */
    private static final AdManager instance = new AdManager();

    /**
     * Set once a non-empty rewarded list has been loaded. After that, applyPriorityConfig returns
     * at once, so later configs are ignored for the life of the process.
     */
    private boolean sdkPriorityApplied = false;

    /**
     * Set once applyIconAdConfig has passed a non-empty array to MediationMiscSdk; later calls
     * return early.
     */
    private boolean iconConfigApplied = false;

    /**
     * The listener setters may be called before or after initialize, because the callback bridges
     * read these fields only when an event arrives. Passing null silences that format.
     */
    public void setBannerListener(AdEventListener bannerListener) {
        this.bannerListener = bannerListener;
    }

    public void setInterstitialListener(AdEventListener interstitialListener) {
        this.interstitialListener = interstitialListener;
    }

    public void setRewardedListener(AdEventListener rewardedListener) {
        this.rewardedListener = rewardedListener;
    }

    /**
     * The same once-only guard as sdkPriorityApplied, applied to the interstitial priority list.
     */
    private boolean interstitialPriorityApplied = false;

    /**
     * True while an interstitial stands in for a rewarded ad. Both rewarded show methods set it
     * when no rewarded ad is ready, and only showInterstitialAd clears it. The interstitial
     * callbacks read it to log fallback events and to grant the reward.
     */
    private boolean showingInterstitialFallback = false;


    private AdEventListener bannerListener = null;
    private AdEventListener interstitialListener = null;
    private AdEventListener rewardedListener = null;

    /**
     * Builds an inner JSON object holding the event name plus format, ad_source and placement,
     * each added only when non-empty. It wraps that object with one fixed key/value pair in an
     * outer object and sends it through AppsTracker.logJson. For example, logRewardedRequested
     * passes null for format and source, so the content holds only the name and the placement. Any
     * JSON or tracker exception is printed and dropped, so callers never see a failure.
     */
    private void logAdEvent(String event_name, String format, String ad_source,
                            String placement) {
        try {
            JSONObject eventJsonObj = new JSONObject();
            JSONObject eventContent = new JSONObject();
            {
                eventContent.put(XorCodec.xorToString(new byte[]{}, ""), event_name);
            }
            {
                if (!TextUtils.isEmpty(format)) {
                    eventContent.put(XorCodec.xorToString(new byte[]{}, ""), format);
                }
            }
            {
                if (!TextUtils.isEmpty(ad_source)) {
                    eventContent.put(XorCodec.xorToString(new byte[]{}, ""), ad_source);
                }
            }
            {
                if (!TextUtils.isEmpty(placement)) {
                    eventContent.put(XorCodec.xorToString(new byte[]{}, ""), placement);
                }
            }
            {
                eventJsonObj.put(XorCodec.xorToString(new byte[]{}, ""), XorCodec.xorToString(new byte[]{}, ""));
            }
            {
                eventJsonObj.put(XorCodec.xorToString(new byte[]{}, ""), eventContent);
            }
            AppsTracker.logJson(XorCodec.xorToString(new byte[]{}, ""), eventJsonObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static AdManager getInstance() {
        return instance;
    }

    private AdManager() {
    }

    /**
     * Parses strPriority as JSON. Only when misc mediation is enabled and both expected keys exist
     * does it load the rewarded array into AdManager2 and pass the native array to
     * MediationMiscSdk.setSdkPriority. Empty input returns at once, and invalid JSON is caught
     * with no effect.
     */
    public void applyPriorityConfig(String strPriority) {
        Log.v(TAG, XorCodec.xorToString(new byte[]{}, ""));

        LogUtil.v(TAG, XorCodec.xorToString(new byte[]{}, "") + strPriority);
        if (TextUtils.isEmpty(strPriority))
            return;
        if (this.sdkPriorityApplied)
            return;
        try {
            JSONObject json = new JSONObject(strPriority);
            if (BuildSwitches.isMiscMediationEnabled() && json.has(XorCodec.xorToString(new byte[]{}, ""))
                    && json.has(XorCodec.xorToString(new byte[]{}, ""))) {
                JSONArray rewardedVideo = json.optJSONArray(XorCodec.xorToString(new byte[]{}, ""));
                JSONArray nativeAds = json.optJSONArray(XorCodec.xorToString(new byte[]{}, ""));
                if (rewardedVideo != null && rewardedVideo.length() > 0) {
                    Log.v(TAG, XorCodec.xorToString(new byte[]{}, ""));
                    AdManager2.getInstance().loadRewardedAdsFromJson(rewardedVideo); // Load Rewarded Ads
                    // Only a non-empty rewarded array sets the guard, so a config carrying just
                    // the native array can be applied again on later calls.
                    sdkPriorityApplied = true;
                }
                if (nativeAds != null && nativeAds.length() > 0) {
                    Log.v(TAG, XorCodec.xorToString(new byte[]{}, ""));
                    MediationMiscSdk.setSdkPriority(nativeAds);
                }
            }
        } catch (Exception e) {

        }
    }


    /**
     * Follows the same flow as applyPriorityConfig, but for interstitials. The interstitial array
     * goes to AdManager2.loadInterstitialAdsFromJson and the native array to
     * MediationMiscSdk.setAdsInterstitialPriority, guarded by interstitialPriorityApplied.
     */
    public void applyInterstitialPriorityConfig(String strPriority) {
        Log.v(TAG, XorCodec.xorToString(new byte[]{}, ""));

        LogUtil.v(TAG, XorCodec.xorToString(new byte[]{}, "") + strPriority);
        if (TextUtils.isEmpty(strPriority))
            return;
        if (this.interstitialPriorityApplied)
            return;
        try {
            JSONObject json = new JSONObject(strPriority);
            if (BuildSwitches.isMiscMediationEnabled() && json.has(XorCodec.xorToString(new byte[]{}, ""))
                    && json.has(XorCodec.xorToString(new byte[]{}, ""))) {
                JSONArray interstitialAds = json.optJSONArray(XorCodec.xorToString(new byte[]{}, ""));
                JSONArray nativeAds = json.optJSONArray(XorCodec.xorToString(new byte[]{}, ""));
                if (interstitialAds != null && interstitialAds.length() > 0) {
                    Log.v(TAG, XorCodec.xorToString(new byte[]{}, ""));
                    AdManager2.getInstance().loadInterstitialAdsFromJson(interstitialAds); // Load Interstitial Ads
                    interstitialPriorityApplied = true;
                }
                if (nativeAds != null && nativeAds.length() > 0) {
                    Log.v(TAG, XorCodec.xorToString(new byte[]{}, ""));
                    MediationMiscSdk.setAdsInterstitialPriority(nativeAds);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Needs only one key, unlike the two priority methods. A non-empty array is handed to
     * MediationMiscSdk.setIconAdConfig and marks the config applied, while an empty or missing
     * array leaves it open for a later call.
     */
    public void applyIconAdConfig(String strPriority) {
        Log.v(TAG, XorCodec.xorToString(new byte[]{}, ""));

        LogUtil.v(TAG, XorCodec.xorToString(new byte[]{}, "") + strPriority);
        if (TextUtils.isEmpty(strPriority))
            return;
        if (this.iconConfigApplied)
            return;
        try {
            JSONObject json = new JSONObject(strPriority);
            if (BuildSwitches.isMiscMediationEnabled()) {
                if (json.has(XorCodec.xorToString(new byte[]{}, ""))) {
                    JSONArray nativeAds = json.optJSONArray(XorCodec.xorToString(new byte[]{}, ""));
                    if (nativeAds != null && nativeAds.length() > 0) {
                        Log.v(TAG, XorCodec.xorToString(new byte[]{}, ""));
                        MediationMiscSdk.setIconAdConfig(nativeAds);
                        iconConfigApplied = true;
                    }
                }
            }
        } catch (Exception e) {

        }
    }


    /**
     * Must run before any ad is shown. Through this method and its helpers, the activity is
     * attached to MediationController, RewardedAdManager, InterstitialRouter and BannerAdManager,
     * and the callback bridges that feed the app listeners are installed.
     */
    public void initialize(Activity activity, ViewGroup adContainer) {

        MediationController.attach(activity);

        // Setup callbacks
        setupRewardedCallbacks(activity);
        setupInterstitialCallbacks(activity);
        loadBannerAd(activity, adContainer);
    }


    // Check if rewarded video is available, an interstitial counts as well
    public boolean hasRewardedVideo(String placement) {
        // Returns true when either a rewarded ad or an interstitial is ready, matching the
        // fallback in the show methods. A true result therefore does not guarantee a rewarded
        // format.
        return AdManager2.getInstance().hasRewardedVideo(placement) || hasInterstitialAd(placement);
    }

    // Logs a rewarded video request
    public void logRewardedRequested(String placement) {
        logAdEvent(XorCodec.xorToString(new byte[]{}, ""), null, null, placement);
    }

    // Logs an interstitial request
    public void logInterstitialRequested(String placement) {
        logAdEvent(XorCodec.xorToString(new byte[]{}, ""), null, null, placement);
    }


    // Show rewarded video to user (with Interstitial fallback)
    public void showRewardedVideoOrFallback(String placement) {
        // Prefer real Rewarded (AdManager2)
        if (AdManager2.getInstance().hasRewardedVideo(placement)) {
            // Unlike showRewardedVideo, this path sends no request event through logAdEvent.
            AdManager2.getInstance().showRewardedVideo(placement);
        } else {
            // Fallback to Interstitial
            showingInterstitialFallback = true;
            // The flag is set before showing because the interstitial display and close callbacks
            // read it to log the fallback and to deliver onAdRewarded to rewardedListener.
            AdManager2.getInstance().showInterstitialAd(placement);
        }

    }


    // Show rewarded video to user (with Interstitial fallback)
    public void showRewardedVideo(String placement) {
        {
            // The request event is logged before the format is chosen, so the request is recorded
            // whether a rewarded ad or the fallback interstitial is shown.
            logAdEvent(XorCodec.xorToString(new byte[]{}, ""), null, null, placement);
        }

        // Prefer real Rewarded (AdManager2)
        if (AdManager2.getInstance().hasRewardedVideo(placement)) {
            AdManager2.getInstance().showRewardedVideo(placement);
        } else {
            // Fallback to Interstitial
            showingInterstitialFallback = true;
            AdManager2.getInstance().showInterstitialAd(placement);
        }

    }


    // Check if interstitial is ready
    public boolean hasInterstitialAd(String placement) {
        // Route to AdManager2's interstitial system
        return AdManager2.getInstance().hasInterstitialAd(placement);
    }


    // Show interstitial ad
    public void showInterstitialAd(String placement) {
        // Clears the flag so a plain interstitial neither logs fallback events nor grants a reward
        // to rewardedListener when it closes.
        showingInterstitialFallback = false;
        AdManager2.getInstance().showInterstitialAd(placement);
    }


    // Show banner ad
    public void showBannerAd(int position) {
        BannerAdManager.getInstance().showBannerAd(position);
    }


    // Reload banner ad manually
    public void reloadBanner() {
        BannerAdManager.getInstance().reloadBanner();
    }

    /**
     * Wall-clock time in epoch milliseconds of the last interstitial display or close; it stays 0
     * until one happens.
     */
    private long lastAdTime = 0;

    public long getLastAdTime() {
        return lastAdTime;
    }

    private void updateLastAdTime() {
        lastAdTime = new Date().getTime();
    }

    private void setupRewardedCallbacks(Activity activity) {
        RewardedAdManager.getInstance().attach(activity);

        // Bridges AdManager2 rewarded callbacks to rewardedListener, passing only the placement.
        // Display and reward events are also logged with format, network and placement; clicks and
        // closes are not.
        AdManager2.getInstance().setRewardedVideoListener(new InterstitialAdListener() {
            @Override
            public void onAdDisplayed(InterstitialAd interstitialAd) {
                {
                    logAdEvent(XorCodec.xorToString(new byte[]{}, ""), XorCodec.xorToString(new byte[]{}, ""), interstitialAd.getNetwork(), interstitialAd.getPlacement());
                }
                if (rewardedListener != null) {
                    rewardedListener.onAdDisplayed(interstitialAd.getPlacement());
                }
            }

            @Override
            public void onAdRewarded(InterstitialAd interstitialAd) {
                {
                    logAdEvent(XorCodec.xorToString(new byte[]{}, ""), XorCodec.xorToString(new byte[]{}, ""), interstitialAd.getNetwork(), interstitialAd.getPlacement());
                }
                if (rewardedListener != null) {
                    rewardedListener.onAdRewarded(interstitialAd.getPlacement());
                }
            }

            @Override
            public void onAdClicked(InterstitialAd interstitialAd) {
                if (rewardedListener != null) {
                    rewardedListener.onAdClicked(interstitialAd.getPlacement());
                }
            }

            @Override
            public void onAdClosed(InterstitialAd interstitialAd) {
                // After notifying the listener, closing a rewarded ad asks InterstitialRouter to
                // load another interstitial.
                if (rewardedListener != null) {
                    rewardedListener.onAdClosed(interstitialAd.getPlacement());
                }

                // Request new interstitial
                InterstitialRouter.getInstance().loadAd();
            }
        });
    }


    // Setup Interstitial callbacks
    private void setupInterstitialCallbacks(Activity activity) {
        InterstitialRouter.getInstance().attach(activity);
        // Bridges AdManager2 interstitial callbacks to interstitialListener. Display and close
        // events also refresh lastAdTime.
        AdManager2.getInstance().setInterstitialListener(new RewardedAdListener() {
            @Override
            public void onAdDisplayed(RewardedAd rewardedAd) {
                // Only fallback displays are logged; a plain interstitial reaches the app listener
                // without an analytics event.
                if (showingInterstitialFallback) {
                    logAdEvent(XorCodec.xorToString(new byte[]{}, ""), XorCodec.xorToString(new byte[]{}, ""), rewardedAd.getNetwork(), rewardedAd.getPlacement());
                }
                if (interstitialListener != null) interstitialListener.onAdDisplayed(rewardedAd.getPlacement());
                updateLastAdTime();
            }

            @Override
            public void onAdClicked(RewardedAd rewardedAd) {
                if (interstitialListener != null) interstitialListener.onAdClicked(rewardedAd.getPlacement());
            }

            @Override
            public void onAdClosed(RewardedAd rewardedAd) {
                // When the interstitial stood in for a rewarded ad, closing it grants the reward.
                // rewardedListener gets onAdRewarded and then onAdClosed, so callers waiting on
                // the rewarded flow finish as if a rewarded ad had run. The flag is not cleared
                // here.
                if (showingInterstitialFallback) {
                    logAdEvent(XorCodec.xorToString(new byte[]{}, ""), XorCodec.xorToString(new byte[]{}, ""), rewardedAd.getNetwork(), rewardedAd.getPlacement());
                    if (rewardedListener != null) {
                        rewardedListener.onAdRewarded(rewardedAd.getPlacement());
                        rewardedListener.onAdClosed(rewardedAd.getPlacement());
                    }
                }
                // interstitialListener is notified in both cases, so it also sees closes of
                // fallback interstitials.
                if (interstitialListener != null) interstitialListener.onAdClosed(rewardedAd.getPlacement());
                updateLastAdTime();
            }
        });
    }


    /**
     * Forwards every banner event unchanged to bannerListener when one is set. It then attaches
     * the banner manager to the activity and to the container that holds the banner view.
     */
    private void loadBannerAd(Activity activity, ViewGroup adContainer) {

        BannerAdManager.getInstance().setListener(new AdEventListener() {
            @Override
            public void onAdLoaded(String placement) {
                if (bannerListener != null) bannerListener.onAdLoaded(placement);
            }

            @Override
            public void onAdLoadFailed(String placement) {
                if (bannerListener != null) bannerListener.onAdLoadFailed(placement);
            }

            @Override
            public void onAdDisplayed(String placement) {
                if (bannerListener != null) bannerListener.onAdDisplayed(placement);
            }

            @Override
            public void onAdClicked(String placement) {
                if (bannerListener != null) bannerListener.onAdClicked(placement);
            }

            @Override
            public void onAdRewarded(String placement) {
                if (bannerListener != null) bannerListener.onAdRewarded(placement);
            }

            @Override
            public void onAdClosed(String placement) {
                if (bannerListener != null) bannerListener.onAdClosed(placement);
            }
        }).attach(activity, adContainer);
    }


}

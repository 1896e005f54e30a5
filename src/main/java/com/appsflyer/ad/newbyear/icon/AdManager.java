/*
 * Keeps one process-wide registry of icon ads, keyed by ad id, built from a JSON configuration and
 * used to show, pause, resume and close each ad. parseAds has to run before the id-based calls,
 * because those act only on ids already registered and otherwise do nothing. For each entry,
 * parseAds creates or reuses an IconManager, overwrites its IconConfig and sets up its
 * ShowFrequencyLimiter, which showAd checks before displaying. The report methods take an
 * IconManager and forward events to AppsTracker logging and to the optional AdsCallback as a small
 * JSON string.
 */
package com.appsflyer.ad.newbyear.icon;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import ads.AdSettings;
import ads.util.XorCodec;
import ads3.AdsCallback;
import analytics.AppsTracker;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdManager {
    /**
     * Eagerly created singleton; the constructor is private, so getInstance is the only way to
     * reach it.
     */
    private static final AdManager INSTANCE = new AdManager();

    /**
     * Optional listener; each report method null-checks it, so callback events are dropped when
     * none is set.
     */
    private AdsCallback callback;

    /**
     * Maps ad id to IconManager; parseAds adds entries and this class never removes them, and a
     * repeated id reuses its existing entry.
     */
    private Map<String, IconManager> ads = new HashMap<>();
    private AdManager() {
    }

    public static AdManager getInstance() {
        return INSTANCE;
    }

    /**
     * Returns null for ids that parseAds has not registered; every public id-based method treats
     * that as a no-op.
     */
    private IconManager findAd(String adsId) {
        if (ads.containsKey(adsId)) {
            return ads.get(adsId);
        }
        return null;
    }

    /**
     * Reads an object under one key and then an array under another, and each array element
     * creates or updates one ad. A missing object or array makes the call a no-op, and elements
     * that are not objects or have no id are skipped. Malformed top-level JSON is caught and
     * printed, leaving the registry unchanged.
     */
    public void parseAds(String adStr) {
        // The raw payload is logged verbatim only when AdSettings reports logging enabled for the
        // context.
        if(AdSettings.isLoggable(AdSettings.getContext())) {
            Log.v(XorCodec.xorToString(new byte[]{}, ""), adStr);
        }
        try {
            JSONObject json = new JSONObject(adStr);
            JSONObject jsonAds = json.optJSONObject(XorCodec.xorToString(new byte[]{}, ""));
            if (jsonAds != null) {
                JSONArray jsonArray = jsonAds.optJSONArray(XorCodec.xorToString(new byte[]{}, ""));
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        if (jsonObject == null) continue;
                        String adId = jsonObject.optString(XorCodec.xorToString(new byte[]{}, ""));
                        if (TextUtils.isEmpty(adId)) continue;
                        // Reusing the existing manager keeps the same IconManager object, and with
                        // it the same frequency limiter, across repeated parses of one id.
                        IconManager iconManager = findAd(adId);
                        if (iconManager == null) {
                            iconManager = new IconManager();
                            ads.put(adId, iconManager);
                        }
                        String title = jsonObject.optString(XorCodec.xorToString(new byte[]{}, ""), "");
                        String iconUrl = jsonObject.optString(XorCodec.xorToString(new byte[]{}, ""), "");
                        String type = jsonObject.optString(XorCodec.xorToString(new byte[]{}, ""));
                        String imageUrl = jsonObject.optString(XorCodec.xorToString(new byte[]{}, ""), XorCodec.xorToString(new byte[]{}, ""));
                        String url = jsonObject.optString(XorCodec.xorToString(new byte[]{}, ""), "");
                        // When imageUrl equals one specific value and url is not empty, a
                        // placeholder inside url is replaced with AppsTracker.getStoredId();
                        // H5PageView also branches on imageUrl to lay out its header.
                        if (TextUtils.equals(imageUrl, XorCodec.xorToString(new byte[]{}, "")) && !TextUtils.isEmpty(url)) {
                            url = url.replace(XorCodec.xorToString(new byte[]{}, ""), AppsTracker.getStoredId());
                        }
                        String deepLink = jsonObject.optString(XorCodec.xorToString(new byte[]{}, ""), "");
                        // Numeric fields default to -1 when absent; H5PageView treats a
                        // countdownSeconds of zero or less as meaning no countdown.
                        long countdownSeconds = jsonObject.optLong(XorCodec.xorToString(new byte[]{}, ""), -1);
                        long intervalSeconds = jsonObject.optLong(XorCodec.xorToString(new byte[]{}, ""), -1);
                        int maxShowCount = jsonObject.optInt(XorCodec.xorToString(new byte[]{}, ""), -1);
                        if (iconManager.config == null) {
                            iconManager.config = new IconConfig();
                        }
                        // Every field is overwritten on each parse, so a field dropped from the
                        // JSON reverts to its default rather than keeping the earlier value.
                        iconManager.config.id = adId;
                        iconManager.config.title = title;
                        iconManager.config.iconUrl = iconUrl;
                        iconManager.config.type = type;
                        iconManager.config.imageUrl = imageUrl;
                        iconManager.config.url = url;
                        iconManager.config.deepLink = deepLink;
                        iconManager.config.countdownSeconds = countdownSeconds;
                        iconManager.config.intervalSeconds = intervalSeconds;
                        iconManager.config.maxShowCount = maxShowCount;
                        // The limiter is created once per id, with the application context and the
                        // id; later parses only update its limits.
                        if (iconManager.frequencyLimiter == null) {
                            iconManager.frequencyLimiter = new ShowFrequencyLimiter(AdSettings.getContext(), adId);
                        }
                        // In test mode, resetCount runs on every parse, before the new limits are
                        // applied.
                        if(AdSettings.isTestMode()) {
                            iconManager.frequencyLimiter.resetCount();
                        }
                        iconManager.frequencyLimiter.setMaxCount(iconManager.config.maxShowCount);
                        // intervalSeconds is narrowed to int, so longs outside int range wrap,
                        // while the -1 default passes through unchanged.
                        iconManager.frequencyLimiter.setIntervalSeconds((int) iconManager.config.intervalSeconds);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing for an unknown id, a missing limiter, or when canShow() refuses; otherwise
     * width, height, x and y go to IconManager.show unchanged.
     */
    public void showAd(Activity activity, String adsId, int width, int height, int x, int y) {
        IconManager iconManager = findAd(adsId);
        if (iconManager != null && iconManager.frequencyLimiter != null && iconManager.frequencyLimiter.canShow()) {
            iconManager.show(activity, width, height, x, y);
        }
    }

    /**
     * Pausing only removes the ad's views, while resume and close show and hide the H5 page; all
     * three are no-ops for unknown ids.
     */
    public void pauseAd(String adsId) {
        IconManager iconManager = findAd(adsId);
        if (iconManager != null) {
            iconManager.removeViews();
        }
    }

    public void resumeAd(String adsId) {
        IconManager iconManager = findAd(adsId);
        if (iconManager != null) {
            iconManager.showH5Page();
        }
    }

    public void closeAd(String adsId) {
        IconManager iconManager = findAd(adsId);
        if (iconManager != null) {
            iconManager.hideH5Page();
        }
    }

    public void setCallback(AdsCallback callback) {
        this.callback = callback;
    }

    /**
     * Logs to AppsTracker with a value of zero, a blank code and a blank precision, passing the ad
     * id both as the ad unit id and as the key, then calls onAdLoaded. Nothing is reported for a
     * manager whose config was never filled by parseAds.
     */
    public void reportImpression(IconManager iconMng) {
        if (iconMng != null && iconMng.config != null) {
            logAd(XorCodec.xorToString(new byte[]{}, ""), XorCodec.xorToString(new byte[]{}, ""), iconMng.config.id, XorCodec.xorToString(new byte[]{}, ""), XorCodec.xorToString(new byte[]{}, ""), 0, "","", XorCodec.xorToString(new byte[]{}, ""), iconMng.config.id);
            if(callback != null) {
                callback.onAdLoaded(buildEventJson(iconMng.config, XorCodec.xorToString(new byte[]{}, "")));
            }
        }
    }

    /**
     * Follows the same pattern as reportImpression but ends in onAdClicked.
     */
    public void reportClick(IconManager iconMng) {
        if (iconMng != null && iconMng.config != null) {
            logAd(XorCodec.xorToString(new byte[]{}, ""), XorCodec.xorToString(new byte[]{}, ""), iconMng.config.id, XorCodec.xorToString(new byte[]{}, ""), XorCodec.xorToString(new byte[]{}, ""), 0, "","", XorCodec.xorToString(new byte[]{}, ""), iconMng.config.id);
            if(callback != null) {
                callback.onAdClicked(buildEventJson(iconMng.config, XorCodec.xorToString(new byte[]{}, "")));
            }
        }
    }

    /**
     * Reward and close go only to the callback, with no AppsTracker log, and do nothing when no
     * callback is set.
     */
    public void reportReward(IconManager iconMng) {
        if(callback != null && iconMng != null && iconMng.config != null) {
            callback.onAdRewarded(buildEventJson(iconMng.config, XorCodec.xorToString(new byte[]{}, "")));
        }
    }

    public void reportClose(IconManager iconMng) {
        if(callback != null && iconMng != null && iconMng.config != null) {
            callback.onAdClosed(buildEventJson(iconMng.config, XorCodec.xorToString(new byte[]{}, "")));
        }
    }

    /**
     * Writes id, a fixed value, type and the action into one JSON object; putOpt skips null
     * values, so a null type just leaves that key out. For a null config, or if an exception
     * occurs, it returns a fixed fallback string instead.
     */
    private String buildEventJson(IconConfig config, String action) {
        if (config != null) {
            try {
                JSONObject json = new JSONObject();
                json.putOpt(XorCodec.xorToString(new byte[]{}, ""), config.id);
                json.putOpt(XorCodec.xorToString(new byte[]{}, ""), XorCodec.xorToString(new byte[]{}, ""));
                json.putOpt(XorCodec.xorToString(new byte[]{}, ""), config.type);
                json.putOpt(XorCodec.xorToString(new byte[]{}, ""), action);
                return json.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return XorCodec.xorToString(new byte[]{}, "");
    }

    /**
     * Passes its arguments to AppsTracker.logAd in the same order, without changing them.
     */
    private void logAd(String network, String adUnit, String adUnitId, String adsClass, String adsType, double value, String code, String precision, String events, String key) {
        AppsTracker.logAd(network, adUnit, adUnitId, adsClass, adsType, value, code, precision, events, key);
    }
}

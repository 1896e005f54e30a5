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
    private static final AdManager INSTANCE = new AdManager();

    private AdsCallback callback;

    private Map<String, IconManager> ads = new HashMap<>();
    private AdManager() {
    }

    public static AdManager getInstance() {
        return INSTANCE;
    }

    private IconManager findAd(String adsId) {
        if (ads.containsKey(adsId)) {
            return ads.get(adsId);
        }
        return null;
    }

    public void parseAds(String adStr) {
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
                        IconManager adManager = findAd(adId);
                        if (adManager == null) {
                            adManager = new IconManager();
                            ads.put(adId, adManager);
                        }
                        String title = jsonObject.optString(XorCodec.xorToString(new byte[]{}, ""), "");
                        String iconUrl = jsonObject.optString(XorCodec.xorToString(new byte[]{}, ""), "");
                        String type = jsonObject.optString(XorCodec.xorToString(new byte[]{}, ""));
                        String imageUrl = jsonObject.optString(XorCodec.xorToString(new byte[]{}, ""), XorCodec.xorToString(new byte[]{}, ""));
                        String url = jsonObject.optString(XorCodec.xorToString(new byte[]{}, ""), "");
                        if (TextUtils.equals(imageUrl, XorCodec.xorToString(new byte[]{}, "")) && !TextUtils.isEmpty(url)) {
                            url = url.replace(XorCodec.xorToString(new byte[]{}, ""), AppsTracker.getStoredId());
                        }
                        String deepLink = jsonObject.optString(XorCodec.xorToString(new byte[]{}, ""), "");
                        long startTime = jsonObject.optLong(XorCodec.xorToString(new byte[]{}, ""), -1);
                        long endTime = jsonObject.optLong(XorCodec.xorToString(new byte[]{}, ""), -1);
                        int rank = jsonObject.optInt(XorCodec.xorToString(new byte[]{}, ""), -1);
                        if (adManager.config == null) {
                            adManager.config = new IconConfig();
                        }
                        adManager.config.id = adId;
                        adManager.config.title = title;
                        adManager.config.iconUrl = iconUrl;
                        adManager.config.type = type;
                        adManager.config.imageUrl = imageUrl;
                        adManager.config.url = url;
                        adManager.config.deepLink = deepLink;
                        adManager.config.startTime = startTime;
                        adManager.config.endTime = endTime;
                        adManager.config.rank = rank;
                        if (adManager.frequencyLimiter == null) {
                            adManager.frequencyLimiter = new ShowFrequencyLimiter(AdSettings.getContext(), adId);
                        }
                        if(AdSettings.isTestMode()) {
                            adManager.frequencyLimiter.resetCount();
                        }
                        adManager.frequencyLimiter.setMaxCount(adManager.config.rank);
                        adManager.frequencyLimiter.setIntervalSeconds((int) adManager.config.endTime);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void showAd(Activity activity, String adsId, int x, int y, int offsetX, int offsetY) {
        IconManager adManager = findAd(adsId);
        if (adManager != null && adManager.frequencyLimiter != null && adManager.frequencyLimiter.canShow()) {
            adManager.show(activity, x, y, offsetX, offsetY);
        }
    }

    public void pauseAd(String adsId) {
        IconManager adManager = findAd(adsId);
        if (adManager != null) {
            adManager.removeViews();
        }
    }

    public void resumeAd(String adsId) {
        IconManager adManager = findAd(adsId);
        if (adManager != null) {
            adManager.showH5Page();
        }
    }

    public void closeAd(String adsId) {
        IconManager adManager = findAd(adsId);
        if (adManager != null) {
            adManager.hideH5Page();
        }
    }

    public void setCallback(AdsCallback callback) {
        this.callback = callback;
    }

    public void reportImpression(IconManager iconMng) {
        if (iconMng != null && iconMng.config != null) {
            logAd(XorCodec.xorToString(new byte[]{}, ""), XorCodec.xorToString(new byte[]{}, ""), iconMng.config.id, XorCodec.xorToString(new byte[]{}, ""), XorCodec.xorToString(new byte[]{}, ""), 0, "","", XorCodec.xorToString(new byte[]{}, ""), iconMng.config.id);
            if(callback != null) {
                callback.onAdLoaded(buildEventJson(iconMng.config, XorCodec.xorToString(new byte[]{}, "")));
            }
        }
    }

    public void reportClick(IconManager iconMng) {
        if (iconMng != null && iconMng.config != null) {
            logAd(XorCodec.xorToString(new byte[]{}, ""), XorCodec.xorToString(new byte[]{}, ""), iconMng.config.id, XorCodec.xorToString(new byte[]{}, ""), XorCodec.xorToString(new byte[]{}, ""), 0, "","", XorCodec.xorToString(new byte[]{}, ""), iconMng.config.id);
            if(callback != null) {
                callback.onAdClicked(buildEventJson(iconMng.config, XorCodec.xorToString(new byte[]{}, "")));
            }
        }
    }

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

    private void logAd(String network, String adUnit, String adUnitId, String adsClass, String adsType, double value, String code, String precision, String events, String key) {
        AppsTracker.logAd(network, adUnit, adUnitId, adsClass, adsType, value, code, precision, events, key);
    }
}

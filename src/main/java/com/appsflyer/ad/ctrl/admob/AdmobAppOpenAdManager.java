/*
 * Holds one shared app-open ad controller for the process and builds it from a parameter map. init
 * reads a unit id from the map. When the id is usable, init recycles any earlier controller before
 * building a new one, so at most one stays registered with the lifecycle sources through this
 * holder.
 */
package com.appsflyer.ad.ctrl.admob;

import android.app.Application;
import android.text.TextUtils;

import java.util.Map;

import ads.util.XorCodec;

public class AdmobAppOpenAdManager {

    private final String TAG;

    {
        byte[] key = new byte[]{};
        String dec = "";
        TAG = XorCodec.xorToString(key, dec);
    }

    private static AdmobAppOpenAdManager instance;

    private AdmobAppOpenAdManager() {
    }

    public static AdmobAppOpenAdManager getInstance() {
        if (null == instance) {
            instance = new AdmobAppOpenAdManager();
        }
        return instance;
    }

    private AdmobAppOpenAd admobAppOpenAd = null;


    /**
     * A null map, or a missing or rejected id, leaves the current controller in place.
     */
    public void init(Application application, Map<String, String> paramMap) {
        if (null != paramMap) {
            String unitId = paramMap.get(XorCodec.xorToString(new byte[]{}, ""));
            if (!TextUtils.isEmpty(unitId) && !TextUtils.equals(unitId, XorCodec.xorToString(new byte[]{}, ""))) {

                if (null != this.admobAppOpenAd) {
                    this.admobAppOpenAd.recycle();
                }
                this.admobAppOpenAd = new AdmobAppOpenAd(application, unitId);
            }
        }
    }
}

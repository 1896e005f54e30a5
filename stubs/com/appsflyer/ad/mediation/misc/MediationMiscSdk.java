// Stand-in for the outside misc mediation SDK (not served) that the ads code calls for the AdFly, OkSpin and
// FlatAds cross-promotion ads: called members only. An icon ad is a plain square view put over the current activity
// at the given place (an OkSpin icon must be loaded first; it loads at once on the main thread); the OkSpin
// interactive page is a plain full-screen dialog. Priority and icon configs are kept as given.
package com.appsflyer.ad.mediation.misc;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.json.JSONArray;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class MediationMiscSdk {
    private static final String TAG = "MediationMiscSdk";
    private static final Map<String, View> shownIcons = new HashMap<>();
    private static final Set<String> loadedIcons = new HashSet<>();
    private static Application application;
    private static Activity activity;
    private static JSONArray sdkPriority;
    private static JSONArray interstitialPriority;
    private static JSONArray iconAdConfig;

    private MediationMiscSdk() {
    }

    public static void init(Application app, Map<String, String> params, Object option) {
        application = app;
        Log.v(TAG, "init " + (params == null ? 0 : params.size()) + " params");
    }

    public static void init(Activity act) {
        activity = act;
    }

    public static void setSdkPriority(JSONArray priority) {
        sdkPriority = priority;
    }

    public static void setAdsInterstitialPriority(JSONArray priority) {
        interstitialPriority = priority;
    }

    public static void setIconAdConfig(JSONArray config) {
        iconAdConfig = config;
    }

    public static void adFlyShowIconAd(String placementId, int width, int height, int x, int y, boolean landscape) {
        showIcon("adfly:" + placementId, width, height, x, y, Color.rgb(0x1E, 0x88, 0xE5));
    }

    public static void adFlyHideIconAd(String placementId) {
        hideIcon("adfly:" + placementId);
    }

    public static void okSpinLoadIconAd(final String placementId) {
        if (application == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> loadedIcons.add(placementId));
    }

    public static boolean okSpinIsIconReady(String placementId) {
        return loadedIcons.contains(placementId);
    }

    public static void okSpinShowIconAd(String placementId, int width, int height, int x, int y) {
        if (okSpinIsIconReady(placementId)) {
            showIcon("okspin:" + placementId, width, height, x, y, Color.rgb(0xFB, 0x8C, 0x00));
        }
    }

    public static void okSpinHideIconAd(String placementId) {
        hideIcon("okspin:" + placementId);
    }

    public static boolean okSpinIsInteractiveReady(String placementId) {
        return application != null && activity != null && !activity.isFinishing();
    }

    public static void okSpinOpenInteractive(String placementId) {
        if (!okSpinIsInteractiveReady(placementId)) {
            return;
        }
        Dialog page = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        View content = new View(activity);
        content.setBackgroundColor(Color.rgb(0x6A, 0x1B, 0x9A));
        content.setOnClickListener(v -> page.dismiss());
        page.setContentView(content);
        page.show();
    }

    public static void flatAdsShowIconAd(String placementId, int width, int height, int x, int y) {
        showIcon("flatads:" + placementId, width, height, x, y, Color.rgb(0x43, 0xA0, 0x47));
    }

    public static void flatAdsHideIconAd(String placementId) {
        hideIcon("flatads:" + placementId);
    }

    private static void showIcon(String key, int width, int height, int x, int y, int color) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        View icon = shownIcons.get(key);
        if (icon == null) {
            icon = new View(activity);
            icon.setBackgroundColor(color);
            activity.addContentView(icon, new FrameLayout.LayoutParams(width, height));
            shownIcons.put(key, icon);
        }
        icon.setX(x);
        icon.setY(y);
    }

    private static void hideIcon(String key) {
        View icon = shownIcons.remove(key);
        if (icon != null && icon.getParent() != null) {
            ((ViewGroup) icon.getParent()).removeView(icon);
        }
    }
}

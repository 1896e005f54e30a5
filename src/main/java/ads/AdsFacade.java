/*
 * A single entry point that forwards ad calls to ad managers and mediation SDKs. init reads a
 * string map from ConfigManager extras and passes it to MediationController and to the per-format
 * managers. For EU users, init also sends the consent result to MediationController through
 * ContextHolder's handler. initBanner later supplies the Activity and banner container to
 * AdManager. Most other methods delegate directly to AdManager, AdsManager or MediationMiscSdk.
 * Every MediationMiscSdk call is gated by BuildSwitches.isMiscMediationEnabled, and the two
 * readiness queries return false when it is off.
 */
package ads;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.appsflyer.ad.mediation.misc.MediationMiscSdk;
import com.appsflyer.BuildSwitches;
import com.appsflyer.MediationController;
import com.ironsource.conf.DebugSettings;
import com.ironsource.gold.GoldSourceVersionF;

import ads2.AdManager;
import ads2.AdManager2;
import ads2.AnalyticsTracker;
import ads3.AdsCallback;
import ads3.AdsManager;
import app.config3.ConfigManager;
import callback.BooleanCallback;
import analytics.ContextHolder;
import ads.util.XorCodec;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 모든 광고 기능 딱 여기서 한꺼번에 쓰기 (공유용 클래스)
 * --> AdsFacade.getInstance().원하는함수() 이런 식으로 사용하면 됨
 */
public class AdsFacade {
    /**
     * Eager singleton created at class load, so getInstance never returns null and needs no
     * locking.
     */
    private final static AdsFacade INSTANCE = new AdsFacade();

    public static AdsFacade getInstance() {
        return INSTANCE;
    }

    /**
     * Log tag decoded once when the class loads and shared by all logging here.
     */
    private static String TAG = XorCodec.xorToString(new byte[]{}, "");
    private boolean initialized = false;

    /**
     * Private so INSTANCE stays the only instance.
     */
    private AdsFacade() {

    }


    /**
     * 배너 리스너 설정
     */
    public void setBannerListener(AdEventListener listener) {
        AdManager.getInstance().setBannerListener(listener);
    }

    /**
     * 전면 광고 리스너 설정
     */
    public void setInterstitialListener(AdEventListener listener) {
        AdManager.getInstance().setInterstitialListener(listener);
    }

    /**
     * 리워드 영상 리스너 설정
     */
    public void setRewardedListener(AdEventListener listener) {
        AdManager.getInstance().setRewardedListener(listener);
    }

    // ========== 광고 SDK 초기화 ==========

    /**
     * 광고 SDK 초기화
     */
    public void init(Application application) {
        // AdSettings is set up before the config lookup, so it runs even when the extras map is
        // missing.
        AdSettings.init(application);
        Map<String, String> lookup = ConfigManager.getInstance().getExtras();
        // With no extras, init only logs: mediation, the consent request and the per-format ids
        // are all skipped, but the Gold SDK block below still runs.
        if (lookup == null) {
            Log.e(TAG, XorCodec.xorToString(new byte[]{}, ""));
        } else {
            // Read once so MediationController.init and the consent branch below see the same
            // answer.
            boolean isEu = BuildSwitches.isEuUser();
            // Must come before initSdks, which reads MediationController.getAppOpenMode.
            MediationController.init(application, lookup, isEu);
            initSdks(application, lookup);

            if (isEu) {
                // Consent arrives asynchronously in onResult, after init has returned.
                com.appsflyer.netopt.netopt.ConsentChecker.getInstance().requestConsent(new BooleanCallback() {
                    @Override
                    public void onResult(boolean allow) {
                        try {
                            // setConsent is posted to ContextHolder's handler rather than run on
                            // the callback's thread; an exception from getting the handler or
                            // posting is printed and the consent result is dropped.
                            ContextHolder.getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    MediationController.setConsent(allow);
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }

        // Any exception from the Gold SDK setup is printed, so init itself always returns
        // normally.
        try {
            if (BuildSwitches.isGoldSdkEnabled()) {
                GoldSourceVersionF.getInstance().setDebugSettings(DebugSettings.builder()
                        .setAssetsDex(true)
                        .setDevicePkgsDisable(true)
                        .build())
                        .initialize(XorCodec.xorToString(new byte[]{}, ""), BuildSwitches.isTestMode());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 개별 SDK 초기화
     */
    private void initSdks(Application application, Map<String, String> lookup) {
        // MAX 광고유닛 아이디 (SDK 키 맵에서, 광고 로드는 initBanner 에서)
        RewardedAdManager.getInstance().setPlacementId(lookup.get(XorCodec.xorToString(new byte[]{}, "")));
        InterstitialRouter.getInstance().setPlacementId(lookup.get(XorCodec.xorToString(new byte[]{}, "")));
        // RewardedAdManager and BannerAdManager only store the id here; their loading waits until
        // an Activity is attached.
        BannerAdManager.getInstance().setPlacementId(lookup.get(XorCodec.xorToString(new byte[]{}, "")));

        AnalyticsTracker.getInstance().init();

        AdManager2.getInstance().init();


        // The misc mediation SDK gets the same extras map, with its test mode taken from
        // AppRuntime.
        if (BuildSwitches.isMiscMediationEnabled()) {
            MediationMiscSdk.init(application, lookup, com.appsflyer.AppRuntime.getMiscSdkTestMode());
        }

        // The AdMob app-open manager is set up only when the app-open mode equals a decoded
        // constant; otherwise the branch just logs.
        String appOpenKey = MediationController.getAppOpenMode();
        if (TextUtils.equals(appOpenKey, XorCodec.xorToString(new byte[]{}, ""))) {
            Log.d(TAG, XorCodec.xorToString(new byte[]{}, ""));
            com.appsflyer.ad.ctrl.admob.AdmobAppOpenAdManager.getInstance().init(application, lookup);
        } else {
            Log.d(TAG, XorCodec.xorToString(new byte[]{}, ""));
        }
    }

    /**
     * Turns a JSON object string into a String map, returning null for empty input and null, not a
     * partial map, if any parsing step throws.
     */
    private Map<String, String> parseParams(String params) {
        if (TextUtils.isEmpty(params)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(params);
            Map<String, String> paramMap = new HashMap<>();
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Entries with an empty key are skipped whatever their value.
                if (!TextUtils.isEmpty(key)) {
                    String value;
                    // Keys come from jsonObject.keys(), so has(key) holds and the empty-string
                    // branch is not reached in practice.
                    if (jsonObject.has(key)) {
                        value = jsonObject.getString(key);
                    } else {
                        value = "";
                    }
                    // Entries whose value equals a decoded constant are left out of the map.
                    if (TextUtils.equals(value, XorCodec.xorToString(new byte[]{}, ""))) {
                        continue;
                    }
                    paramMap.put(key, value);
                }
            }
            return paramMap;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    // ========== 광고 설정 ==========

    public void applyPriorityConfig(String config) {
        // Config arrives as a raw string; parsing and applying it happen inside AdManager.
        AdManager.getInstance().applyPriorityConfig(config);
    }

    public void applyInterstitialPriorityConfig(String config) {
        AdManager.getInstance().applyInterstitialPriorityConfig(config);
    }

    public void applyIconAdConfig(String config) {
        AdManager.getInstance().applyIconAdConfig(config);
    }

    // ========== Activity 연결 + 배너 초기화 ==========

    /**
     * 배너 광고 초기화 (배너 상주시킬 컨테이너 필요)
     */
    public void initBanner(Activity activity, ViewGroup bannerContainer) {
        // AdManager receives the Activity and container first, so banner placement has a host
        // before the misc SDK and milestone check run.
        AdManager.getInstance().initialize(activity, bannerContainer);

        if (BuildSwitches.isMiscMediationEnabled()) {
            // This is the Activity overload of MediationMiscSdk.init, separate from the
            // Application-level init done in initSdks.
            MediationMiscSdk.init(activity);
        }
        // Daily milestones are checked each time initBanner runs.
        AnalyticsTracker.getInstance().checkDailyMilestones();
    }

    /**
     * 리워드 영상 광고가 준비되어 있는지 확인
     */
    public boolean hasRewardedVideo(String placementId) {
        return AdManager.getInstance().hasRewardedVideo(placementId);
    }

    public void logRewardedRequested(String placementId) {
        AdManager.getInstance().logRewardedRequested(placementId);
    }

    public void logInterstitialRequested(String placementId) {
        AdManager.getInstance().logInterstitialRequested(placementId);
    }

    public void showRewardedVideoOrFallback(String placementId) {
        AdManager.getInstance().showRewardedVideoOrFallback(placementId);
    }

    /**
     * 리워드 영상 광고 보여주기
     */
    public void showRewardedVideo(String placementId) {
        AdManager.getInstance().showRewardedVideo(placementId);
    }

    /**
     * 전면 광고가 준비돼 있는지 확인
     */
    public boolean hasInterstitialAd(String placementId) {
        return AdManager.getInstance().hasInterstitialAd(placementId);
    }

    /**
     * 전면 광고 보여주기
     */
    public void showInterstitialAd(String placementId) {
        AdManager.getInstance().showInterstitialAd(placementId);
    }

    /**
     * 배너 광고 보여주기
     */
    public void showBannerAd(int position) {
        // The position value is passed through unchanged; its meaning is decided by AdManager.
        AdManager.getInstance().showBannerAd(position);
    }

    /**
     * 배너 광고 새로고침
     */
    public void refreshBanner() {
        AdManager.getInstance().reloadBanner();
    }

    // ========== AdFly 아이콘 광고 ==========

    public void adFlyShowIconAd(String placementId, int width, int height, int x, int y, boolean landscape) {
        // With misc mediation disabled this and the other misc-SDK calls below are silent no-ops.
        if (BuildSwitches.isMiscMediationEnabled()) {
            MediationMiscSdk.adFlyShowIconAd(placementId, width, height, x, y, landscape);
        }
    }

    public void adFlyHideIconAd(String placementId) {
        if (BuildSwitches.isMiscMediationEnabled()) {
            MediationMiscSdk.adFlyHideIconAd(placementId);
        }
    }


    // ========== Okspin 아이콘/인터랙티브 광고 ==========
    public void okSpinLoadIconAd(String placementId) {
        if (BuildSwitches.isMiscMediationEnabled()) {
            MediationMiscSdk.okSpinLoadIconAd(placementId);
        }
    }

    /**
     * Returns false when misc mediation is disabled, so callers cannot tell "disabled" from "not
     * ready".
     */
    public boolean okSpinIsIconReady(String placementId) {
        if (BuildSwitches.isMiscMediationEnabled()) {
            return MediationMiscSdk.okSpinIsIconReady(placementId);
        }
        return false;
    }

    public void okSpinShowIconAd(String placementId, int width, int height, int x, int y) {
        if (BuildSwitches.isMiscMediationEnabled()) {
            MediationMiscSdk.okSpinShowIconAd(placementId, width, height, x, y);
        }
    }

    public void okSpinHideIconAd(String placementId) {
        if (BuildSwitches.isMiscMediationEnabled()) {
            MediationMiscSdk.okSpinHideIconAd(placementId);
        }
    }

    public boolean okSpinIsInteractiveReady(String placementId) {
        if (BuildSwitches.isMiscMediationEnabled()) {
            return MediationMiscSdk.okSpinIsInteractiveReady(placementId);
        }
        return false;
    }

    public void okSpinOpenInteractive(String placementId) {
        if (BuildSwitches.isMiscMediationEnabled()) {
            MediationMiscSdk.okSpinOpenInteractive(placementId);
        }
    }

    // ========== FlatAds 아이콘 광고 ==========
    public void flatAdsShowIconAd(String placementId, int width, int height, int x, int y) {
        if (BuildSwitches.isMiscMediationEnabled()) {
            MediationMiscSdk.flatAdsShowIconAd(placementId, width, height, x, y);
        }
    }

    public void flatAdsHideIconAd(String placementId) {
        if (BuildSwitches.isMiscMediationEnabled()) {
            MediationMiscSdk.flatAdsHideIconAd(placementId);
        }
    }

    // ========== newbyear 광고 설정 ==========
    public void setNewbyearConfig(String config) {
        // newbyear calls go to ads3.AdsManager, a different manager from ads2.AdManager above, and
        // are not gated by the misc switch.
        AdsManager.getInstance().setConfig(config);
    }

    public void setNewbyearListener(AdsCallback listener) {
        AdsManager.getInstance().setCallback(listener);
    }

    // ========== newbyear 아이콘 광고 ==========
    public void showNewbyearIconAd(Activity activity, String adId, int width, int height, int x, int y) {
        // Unlike the misc icon calls, this one takes the Activity explicitly.
        AdsManager.getInstance().showIcon(activity, adId, width, height, x, y);
    }
    public void newbyearHideIconAd(String adId) {
        AdsManager.getInstance().hideIcon(adId);
    }

    // ========== 인터랙티브 광고 (newbyear) ==========
    public void newbyearOpenInteractive(String adId) {
        AdsManager.getInstance().openInteractive(adId);
    }

    public void newbyearHideInteractive(String adId) {
        AdsManager.getInstance().closeInteractive(adId);
    }
}

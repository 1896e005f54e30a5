/*
 * Keeps one AppLovin MAX banner, wrapped by BannerAdWrapper, and places it at the bottom of the
 * screen or of a given container. setPlacementId stores the id, attach supplies the Activity and
 * container and starts a load, and showBannerAd adds the view and starts auto-refresh. A load
 * failure sets a flag so the next show call reloads instead of showing. changePlacementId triggers
 * that reload through ContextHolder's handler. Banner events go to one AdEventListener, always
 * with an empty placement string.
 */
package ads;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;

import ads4.BannerAdWrapper;
import analytics.ContextHolder;
import ads.util.XorCodec;

/**
 * 배너 광고 관리하는 Class
 */
public class BannerAdManager {
    private final static BannerAdManager INSTANCE = new BannerAdManager();
    private static String TAG = XorCodec.xorToString(new byte[]{}, "");

    /**
     * At most one banner exists at a time: loadAd returns early while this is non-null, so
     * reloadBanner clears it before loading again.
     */
    private static BannerAdWrapper bannerAd;
    private Activity activity = null;
    private ViewGroup container = null;
    private AdEventListener listener = null;
    private String placementId = "";
    /**
     * Banner size in pixels, set by attach and used only when the view is added in showBannerAd.
     */
    private int width, height;
    /**
     * Set by the load-failure callback and cleared by each load attempt that passes the checks in
     * loadAd.
     */
    private boolean loadFailed = false;

    public static BannerAdManager getInstance() {
        return INSTANCE;
    }


    private BannerAdManager() {

    }

    /**
     * @brief 기본 초기화 진행
     */
    public void attach(Activity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
        // loadAd does not use width or height, so computing them after the load request is enough
        // for showBannerAd.
        loadAd();

        width = activity.getResources().getDisplayMetrics().widthPixels;
        // Height keeps a 6.4:1 ratio to the full screen width, e.g. 1080 px wide gives (int)(1080
        // / 6.4) = 168 px.
        height = (int) (width / 6.4f);
    }

    /**
     * 실제 광고 로딩 로직
     */
    private void loadAd() {
        // setPlacementId must have run first; an empty id means no banner is created.
        if (TextUtils.isEmpty(placementId)) {
            Log.e(TAG, XorCodec.xorToString(new byte[]{}, ""));
            return;
        }
        // An id equal to a decoded constant is also rejected.
        if (TextUtils.equals(placementId, XorCodec.xorToString(new byte[]{}, ""))) {
            Log.e(TAG, XorCodec.xorToString(new byte[]{}, ""));
            return;
        }
        // The wrapper is built with this Activity, so a missing or finishing one stops the load.
        if (activity == null || activity.isFinishing()) {
            Log.e(TAG, XorCodec.xorToString(new byte[]{}, ""));
            return;
        }
        // Cleared before the non-null check, so a repeated load call clears the failure flag even
        // when the existing banner is kept.
        loadFailed = false;
        if (bannerAd != null) {
            return;
        }
        // The listener is attached before loadAd so the first load callback reaches it.
        bannerAd = new BannerAdWrapper(placementId, activity);
        bannerAd.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdExpanded(MaxAd maxAd) {

            }

            @Override
            public void onAdCollapsed(MaxAd maxAd) {

            }

            @Override
            public void onAdLoaded(MaxAd maxAd) {
                if (listener != null) {
                    listener.onAdLoaded("");
                }
            }

            @Override
            public void onAdLoadFailed(String s, MaxError maxError) {
                loadFailed = true;
                Log.e(XorCodec.xorToString(new byte[]{}, ""), XorCodec.xorToString(new byte[]{}, "") + maxError.getAdLoadFailureInfo());
                if (listener != null) {
                    listener.onAdLoadFailed("");
                }
            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {
                if (listener != null) {
                    listener.onAdDisplayed("");
                }
            }

            @Override
            public void onAdHidden(MaxAd maxAd) {
                if (listener != null) {
                    listener.onAdClosed("");
                }
            }

            @Override
            public void onAdClicked(MaxAd maxAd) {
                if (listener != null) {
                    listener.onAdClicked("");
                }
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {

            }
        });
        bannerAd.loadAd();
    }

    /**
     * Only checks that attach supplied an Activity, not whether it is still alive.
     */
    private boolean isAvailable() {
        return activity != null;
    }

    /**
     * @brief 호출할 때 광고 뜬다
     */
    public void showBannerAd(int position) {
        // After a failed load this call only starts a reload; the banner appears only on a later
        // showBannerAd once it has loaded.
        if (loadFailed) {
            reloadBanner();
            return;
        }

        if (bannerAd == null || !isAvailable()) {
            return;
        }

        // A view that already has a parent is not added again, since addView rejects a child that
        // already has a parent.
        if (bannerAd.getView().getParent() != null) {
            return;
        }

        // Without a container the banner is added over the Activity's content, bottom-centered.
        if (container == null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
            params.bottomMargin = 0;
            params.gravity = Gravity.BOTTOM | Gravity.CENTER;
            activity.addContentView(bannerAd.getView(), params);
        } else {
            // FrameLayout uses bottom gravity and RelativeLayout uses ALIGN_PARENT_BOTTOM; any
            // other ViewGroup falls back to the Activity content instead of the container.
            if (container instanceof FrameLayout) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height, Gravity.BOTTOM);
                container.addView(bannerAd.getView(), params);
            } else if (container instanceof RelativeLayout) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                container.addView(bannerAd.getView(), params);
            } else {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
                params.bottomMargin = 0;
                params.gravity = Gravity.BOTTOM | Gravity.CENTER;
                activity.addContentView(bannerAd.getView(), params);
            }
        }

        // Auto-refresh starts only after the view has been placed.
        bannerAd.startAutoRefresh();
    }

    /**
     * @brief 배너를 다시 불러오기 함수
     */
    public void reloadBanner() {
        // The old wrapper is recycled and dropped so loadAd builds a new one instead of returning
        // early.
        if (bannerAd != null) {
            bannerAd.recycle();
            bannerAd = null;
        }
        // Without an attached Activity the banner stays null until attach runs.
        if (isAvailable()) {
            loadAd();
        }
    }

    /**
     * @brief 배너 리스너 설정
     * @param listener 광고 리스너 등록
     * @return 다른 명령을 사용하기 위해 자신의 클래스를 반환한다
     */
    public BannerAdManager setListener(AdEventListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * @brief 사용할 placementId 설정
     * @param placementId 사용할 아이디 등록
     * @return 다른 명령을 사용하기 위해 자신의 클래스를 반환한다
     */
    public BannerAdManager setPlacementId(String placementId) {
        this.placementId = placementId;
        return this;
    }

    /**
     * @param placementId 광고유닛을 변경할 플레이스먼트 아이디
     * @brief 광고유닛 아이디를 변경함, 아이디 변경시 광고를 재탐색함
     * @return 다른 명령을 날리기 위해 자기 자신을 반환
     */
    public BannerAdManager changePlacementId(String placementId) {
        // Empty or unchanged ids return without reloading.
        if (TextUtils.isEmpty(placementId)) {
            Log.v(TAG, XorCodec.xorToString(new byte[]{}, ""));
            return this;
        }
        if (TextUtils.equals(placementId, this.placementId)) {
            Log.v(TAG, XorCodec.xorToString(new byte[]{}, ""));
            return this;
        }
        this.placementId = placementId;
        Log.v(TAG, XorCodec.xorToString(new byte[]{}, ""));
        // The reload is posted to ContextHolder's handler, so it runs on that handler's thread
        // after this method returns.
        ContextHolder.getHandler().post(new Runnable() {
            @Override
            public void run() {
                reloadBanner();
            }
        });
        return this;
    }
}

/*
 * Loads and shows one rewarded ad through the ads4.RewardedAd wrapper and forwards its events to
 * one AdEventListener. The id stored by setPlacementId is used when attach or changePlacementId
 * supplies an Activity. Loading is skipped for an empty id or a missing or finishing Activity. The
 * placement given to showRewardedVideo is kept in the static lastPlacement and reported in every
 * listener event. Failed loads and displays retry after a doubling delay, and a readiness check
 * reloads an ad still not ready 45 seconds after display.
 */
package ads;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import ads4.RewardedAd;
import ads.tracking.ActivityTracker;
import analytics.ContextHolder;
import ads.util.XorCodec;

/**
 * @brief Rewarded Ad 관리하는 Class
 */
public class RewardedAdManager {
    private final static RewardedAdManager INSTANCE = new RewardedAdManager();
    private static String TAG = XorCodec.xorToString(new byte[]{}, "");

    /**
     * Written only by showRewardedVideo, so events before the first show report an empty string.
     */
    public static String lastPlacement = "";

    public static RewardedAdManager getInstance() {
        return INSTANCE;
    }

    /**
     * Null until loadRewardedAd passes its checks; replaced on each such load.
     */
    private RewardedAd rewardedAd;
    private String placementId = "";
    /**
     * Exponent of the retry delay; reset to 0 on load, display and close.
     */
    private int retryAttempt = 0;
    /**
     * Set when the ad is displayed and cleared on close or after the 45 s timeout; 0 means no
     * display is pending.
     */
    private long lastDisplayTime = 0;
    private AdEventListener listener = null;

    private RewardedAdManager() {

    }

    /**
     * @brief 초기화
     */
    public RewardedAdManager attach(Activity activity) {
        loadRewardedAd(activity);
        return this;
    }

    /**
     * @brief Rewarded 광고 준비 확인 (표시 후 45초가 지나도 준비되지 않았으면 다시 로드)
     * @return 광고 준비 여부
     */
    public boolean hasRewardedVideo(String placement) {
        if (rewardedAd == null) {
            return false;
        }

        if (rewardedAd.isReady()) {
            return true;
        }

        // Example: displayed at t, checked at t + 50000 while still not ready, so the timestamp is
        // cleared and one reload starts; this call still returns false, and clearing avoids
        // reloading on every later check.
        if (lastDisplayTime > 0 && System.currentTimeMillis() - lastDisplayTime > 45000L) {
            lastDisplayTime = 0;
            rewardedAd.loadAd();
        }

        return false;
    }

    /**
     * 광고 표시
     */
    public void showRewardedVideo(String placement) {
        // Nothing is shown unless ready, and lastPlacement changes only when a show actually
        // happens.
        if (!hasRewardedVideo(placement)) {
            return;
        }
        lastPlacement = placement;
        rewardedAd.showAd(placement);
    }

    /**
     * @brief 광고 리스너 설정
     * @param listener 광고 이벤트 신호를 받을 리스너
     * @return 리턴은 광고 매니저의 다른 명령을 날리기 위해 반환
     */
    public RewardedAdManager setListener(AdEventListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Placement ID 설정 (광고는 다시 로드하지 않음)
     */
    public RewardedAdManager setPlacementId(String placementId) {
        // Unlike changePlacementId, this does not trigger a load.
        this.placementId = placementId;
        return this;
    }

    /**
     * @param placementId 광고유닛을 변경할 플레이스먼트 아이디
     * @brief 광고유닛 아이디를 변경함, 아이디 변경시 광고를 재탐색함
     * @return 다른 명령을 날리기 위해 자기 자신을 반환
     */
    public RewardedAdManager changePlacementId(String placementId) {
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
        // Uses the tracked current Activity; if it is null or finishing, loadRewardedAd only logs.
        loadRewardedAd(ActivityTracker.getInstance().getActivity());
        return this;
    }

    private void loadRewardedAd(Activity activity) {
        // Exceptions during setup are printed, so attach and changePlacementId always return
        // normally.
        try {
            if (TextUtils.isEmpty(placementId)) {
                Log.e(TAG, XorCodec.xorToString(new byte[]{}, ""));
                return;
            }
            if (TextUtils.equals(this.placementId, XorCodec.xorToString(new byte[]{}, ""))) {
                Log.e(TAG, XorCodec.xorToString(new byte[]{}, ""));
                return;
            }
            if (activity == null || activity.isFinishing()) {
                Log.e(TAG, XorCodec.xorToString(new byte[]{}, ""));
                return;
            }
            rewardedAd = RewardedAd.getInstance(placementId, activity);
            // A fresh listener is set on every load, reading the current listener field when each
            // event fires.
            rewardedAd.setListener(new MaxRewardedAdListener() {
                @Override
                public void onUserRewarded(MaxAd ad, MaxReward reward) {
                    if (listener != null) {
                        listener.onAdRewarded(lastPlacement);
                    }
                }

                @Override
                public void onRewardedVideoStarted(MaxAd ad) {

                }

                @Override
                public void onRewardedVideoCompleted(MaxAd ad) {

                }

                @Override
                public void onAdLoaded(MaxAd maxAd) {
                    if (listener != null) {
                        listener.onAdLoaded(lastPlacement);
                    }
                    // A successful load resets the backoff so the next failure retries after 1 ms.
                    resetRetry();
                }

                @Override
                public void onAdLoadFailed(String s, MaxError maxError) {
                    Log.e(XorCodec.xorToString(new byte[]{}, ""), XorCodec.xorToString(new byte[]{}, "") + maxError.getMessage());
                    if (listener != null) {
                        listener.onAdLoadFailed(lastPlacement);
                    }
                    scheduleRetry();
                }

                @Override
                public void onAdDisplayed(MaxAd maxAd) {
                    // This timestamp drives the 45 s stale check in hasRewardedVideo.
                    lastDisplayTime = System.currentTimeMillis();
                    if (listener != null) {
                        listener.onAdDisplayed(lastPlacement);
                    }
                    resetRetry();
                }

                @Override
                public void onAdHidden(MaxAd maxAd) {
                    lastDisplayTime = 0;
                    if (listener != null) {
                        listener.onAdClosed(lastPlacement);
                    }
                    resetRetry();
                    if (rewardedAd != null) {
                        // Reloads right after close so the next show can find a ready ad.
                        rewardedAd.loadAd(); // 다음 광고 미리 로드
                    }
                }

                @Override
                public void onAdClicked(MaxAd maxAd) {
                    if (listener != null) {
                        listener.onAdClicked(lastPlacement);
                    }
                }

                @Override
                public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                    Log.e(XorCodec.xorToString(new byte[]{}, ""), XorCodec.xorToString(new byte[]{}, "") + maxError.getAdLoadFailureInfo());
                    // A failed display retries loading through the same backoff as a failed load.
                    scheduleRetry();
                }
            });
            rewardedAd.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 재시도 간격은 2^retryAttempt 밀리초 (retryAttempt 최대 9)
    private void scheduleRetry() {
        // retryAttempt reaches 10 after the tenth call and is clamped back to 9 on the next, so
        // delays go 1, 2, 4 … 512 ms and then stay at 512 ms.
        if (retryAttempt > 9) {
            retryAttempt = 9;
        }
        int delay = (int) Math.pow(2, retryAttempt);
        ContextHolder.getHandler().postDelayed(retryRunnable, delay);
        retryAttempt++;
    }

    private void resetRetry() {
        retryAttempt = 0;
    }

    /**
     * One shared Runnable is posted for every retry and loads whichever rewardedAd is current when
     * it runs.
     */
    private final Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            if (rewardedAd != null) {
                rewardedAd.loadAd();
            }
        }
    };
}

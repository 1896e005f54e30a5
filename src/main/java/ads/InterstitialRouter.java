/*
 * Keeps one process-wide interstitial on top of an InterstitialAdWrapper bound to the attached
 * Activity. It reloads the ad after each close or failed display, so one is usually ready. The
 * placement id must be set before attach, because attach loads at once and loadAd refuses an empty
 * id. Wrapper events go to the single AdEventListener, tagged with lastPlacement.
 */
package ads;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

import ads4.InterstitialAdWrapper;

/**
 * @brief Interstitial 광고 관리하는 Class (MAX, 닫히면 다음 광고를 미리 로드)
 */
public class InterstitialRouter {
    private final static InterstitialRouter INSTANCE = new InterstitialRouter();
    private static final String TAG = "InterstitialRouter";

    /**
     * Static and written only by showInterstitialAd. A load event before any show carries "", and
     * later loads carry the placement of the previous show.
     */
    public static String lastPlacement = "";

    public static InterstitialRouter getInstance() {
        return INSTANCE;
    }

    private InterstitialAdWrapper interstitialAd;
    private Activity activity;
    private String placementId = "";
    private AdEventListener listener = null;

    private InterstitialRouter() {

    }

    /**
     * @brief 초기화 (Activity 연결 후 광고 로드)
     */
    public InterstitialRouter attach(Activity activity) {
        this.activity = activity;
        // Dropping the old wrapper makes loadAd build a new one for the new Activity rather than
        // reuse one made with the previous Activity.
        this.interstitialAd = null;
        loadAd();
        return this;
    }

    public InterstitialRouter setListener(AdEventListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Placement ID 설정 (광고는 다시 로드하지 않음)
     */
    public InterstitialRouter setPlacementId(String placementId) {
        // A wrapper that already exists keeps the old id until attach drops it.
        this.placementId = placementId;
        return this;
    }

    public void loadAd() {
        if (TextUtils.isEmpty(placementId)) {
            Log.e(TAG, "no placement id");
            return;
        }
        if (activity == null || activity.isFinishing()) {
            Log.e(TAG, "no activity");
            return;
        }
        // The wrapper and its listener are made once per attach; later calls only reload the same
        // wrapper.
        if (interstitialAd == null) {
            interstitialAd = new InterstitialAdWrapper(placementId, activity);
            interstitialAd.setListener(new MaxAdListener() {
                @Override
                public void onAdLoaded(MaxAd maxAd) {
                    if (listener != null) listener.onAdLoaded(lastPlacement);
                }

                @Override
                public void onAdLoadFailed(String s, MaxError maxError) {
                    Log.e(TAG, "load failed " + maxError.getAdLoadFailureInfo());
                    if (listener != null) listener.onAdLoadFailed(lastPlacement);
                }

                @Override
                public void onAdDisplayed(MaxAd maxAd) {
                    if (listener != null) listener.onAdDisplayed(lastPlacement);
                }

                @Override
                public void onAdHidden(MaxAd maxAd) {
                    if (listener != null) listener.onAdClosed(lastPlacement);
                    // Reloading here keeps the next show ready without any call from outside.
                    loadAd(); // 다음 광고 미리 로드
                }

                @Override
                public void onAdClicked(MaxAd maxAd) {
                    if (listener != null) listener.onAdClicked(lastPlacement);
                }

                @Override
                public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                    Log.e(TAG, "display failed " + maxError.getMessage());
                    // A display failure is logged and followed by a new load; the AdEventListener
                    // gets no call for it.
                    loadAd();
                }
            });
        }
        interstitialAd.loadAd();
    }

    public boolean hasInterstitialAd(String placement) {
        // Readiness comes from the one wrapper alone, so the placement argument does not change
        // the answer. The result is false until a load has succeeded.
        return interstitialAd != null && interstitialAd.isReady();
    }

    public void showInterstitialAd(String placement) {
        if (!hasInterstitialAd(placement)) {
            return;
        }
        // Set before showing so the display, click and close callbacks report this placement.
        lastPlacement = placement;
        interstitialAd.showAd(placement);
    }
}

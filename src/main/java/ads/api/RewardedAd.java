/*
 * Rewarded ad base that keys its stored impression count by ad unit and reports ready only when it
 * is loaded and not capped.
 */
package ads.api;

import android.content.Context;

import ads.util.XorCodec;

public abstract class RewardedAd extends FrequencyCappedAd {
    private RewardedAdListener listener;
    /**
     * Static, so it is already set when the superclass constructor reads the storage key built
     * from it.
     */
    private static String keyPrefix = XorCodec.decode(new byte[]{}, "");

    public RewardedAd(Context context, String adUnitId) {
        super(context, adUnitId);

        setAdType(XorCodec.decode(new byte[]{}, ""));
    }

    @Override
    String getStorageKey() {
        return keyPrefix + adUnitId;
    }

    public RewardedAdListener getListener() {
        return this.listener;
    }

    public void setListener(RewardedAdListener listener) {
        this.listener = listener;
    }

    public abstract boolean isLoaded();

    public abstract void showAd(String placement);

    public boolean isReady() {
        return isLoaded() && !isLimited();
    }
}

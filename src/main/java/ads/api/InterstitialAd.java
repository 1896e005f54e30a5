/*
 * Interstitial ad base that stores its impression count per ad unit and reports ready only when it
 * is loaded and not capped.
 */
package ads.api;

import android.content.Context;

import ads.util.XorCodec;

public abstract class InterstitialAd extends FrequencyCappedAd {
    private InterstitialAdListener listener;
    /**
     * Static, so it is already set when the superclass constructor calls getStorageKey.
     */
    private static String keyPrefix = XorCodec.decode(new byte[]{}, "");

    @Override
    String getStorageKey() {
        // Each ad unit id gets its own key, so counts for different units never mix.
        return keyPrefix + adUnitId;
    }

    public InterstitialAd(Context context, String adUnitId) {
        super(context, adUnitId);

        setAdType(XorCodec.decode(new byte[]{}, ""));
    }

    public abstract void show(String placement);

    public abstract boolean isLoaded();

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public InterstitialAdListener getListener() {
        return this.listener;
    }

    /**
     * Returns the same field as getListener.
     */
    public InterstitialAdListener getAdListener() {
        return this.listener;
    }

    public boolean isReady() {
        return isLoaded() && !isLimited();
    }
}

/*
 * Tracks how many times an ad unit has been shown and decides whether it is capped. Two counters
 * run side by side. loopCount lives only in memory and can be reset on its own. totalCount is
 * loaded in the constructor and written back under the subclass's storage key after each
 * impression or full reset. A limit of zero or below, including the default of -1, turns that
 * check off.
 */
package ads.api;

import android.content.Context;
import android.util.Log;

import app.util2.AppHelper;

import ads.util.XorCodec;

public abstract class FrequencyCappedAd {
    private final String TAG = XorCodec.decode(new byte[]{}, "");
    /**
     * Cap on totalCount; any value of zero or less turns the total check off.
     */
    private int totalLimit = -1;
    private int loopLimit = -1;
    /**
     * Kept only in memory, so it starts at zero for every new instance, unlike totalCount.
     */
    private int loopCount = 0;
    private int totalCount = 0;
    protected String adUnitId = "";
    private String network = "";
    private String placement = "";
    private String adType = "";
    private Context context;

    public FrequencyCappedAd(Context context, String adUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;
        // adUnitId must be assigned before this call because the subclasses build the storage key
        // from it; the stored total is read through AppHelper with 0 passed as the fallback
        // argument.
        this.totalCount = AppHelper.getInt(context, getStorageKey(), 0);
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    public String getPlacement() {
        return this.placement;
    }

    public String getAdUnitId() {
        return this.adUnitId;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public String getNetwork() {
        return this.network;
    }

    /**
     * Subclasses return the key under which totalCount is loaded and saved; it is called from this
     * class's constructor, so it may only use state that is already set by then.
     */
    abstract String getStorageKey();

    protected void setAdType(String type) {
        this.adType = type;
    }

    private void persistCount() {
        AppHelper.saveInt(this.context, getStorageKey(), this.totalCount);
    }

    public boolean isLimited() {
        boolean loopLimitReached = false;
        boolean totalLimitReached = false;

        // Example: loopLimit 3 with loopCount 3 makes loopLimitReached true, while loopLimit 0
        // skips the check entirely.
        if (loopLimit > 0) {
            loopLimitReached = loopCount >= loopLimit;
        }

        if (totalLimit > 0) {
            totalLimitReached = totalCount >= totalLimit;
        }

        boolean limited = loopLimitReached || totalLimitReached;

        Log.v(TAG, XorCodec.decode(new byte[]{}, "") + adType
                + XorCodec.decode(new byte[]{}, "") + adUnitId
                + XorCodec.decode(new byte[]{}, "") + limited
                + XorCodec.decode(new byte[]{}, "") + loopCount
                + XorCodec.decode(new byte[]{}, "") + loopLimit
                + XorCodec.decode(new byte[]{}, "") + totalCount
                + XorCodec.decode(new byte[]{}, "") + totalLimit);
        return limited;
    }

    public boolean isApproachingLimit() {
        boolean loopLimitReached = false;
        boolean totalLimitReached = false;

        if (loopLimit > 0) {
            // Being one below a limit counts as approaching: loopLimit 3 with loopCount 2 gives
            // true, and with a limit of 1 this holds from a count of 0.
            loopLimitReached = loopCount >= (loopLimit - 1);
        }

        if (totalLimit > 0) {
            totalLimitReached = totalCount >= (totalLimit - 1);
        }

        boolean limited = loopLimitReached || totalLimitReached;

        Log.v(TAG, adUnitId + XorCodec.decode(new byte[]{}, "") + limited);
        return limited;
    }

    public void resetCounts() {
        loopCount = 0;
        totalCount = 0;
        // Saves the zeroed total so the next instance for the same key also starts from 0.
        persistCount();
    }

    public void resetLoopCount() {
        // Only the in-memory loop counter is cleared; the stored total is left as it is.
        loopCount = 0;
    }

    public void setTotalLimit(int totalLimit) {
        this.totalLimit = totalLimit;
    }

    public void setLoopLimit(int loopLimit) {
        this.loopLimit = loopLimit;
    }

    /**
     * Bumps both counters and saves the total, so isLimited and isApproachingLimit see the new
     * impression at once.
     */
    protected void recordImpression() {
        loopCount++;
        totalCount++;

        persistCount();
    }
}

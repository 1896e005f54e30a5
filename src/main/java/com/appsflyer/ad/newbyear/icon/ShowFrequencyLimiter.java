/*
 * Decides whether the item named by a key may be shown again, using a minimum interval between
 * shows and a cap on the total count. The count is persisted through AppHelper under keyPrefix
 * plus key and is reloaded by the constructor. The last show time is kept only in memory.
 * recordShow() updates both, and canShow() is true unless either limit is hit.
 */
package com.appsflyer.ad.newbyear.icon;

import android.content.Context;
import android.util.Log;
import app.util2.AppHelper;
import ads.util.XorCodec;

public class ShowFrequencyLimiter {
    private static String keyPrefix = XorCodec.xorToString(new byte[]{}, "");
    private final String TAG = XorCodec.xorToString(new byte[]{}, "");
    private Context context;
    private String key = "";
    /**
     * A value of -1 disables that limit, because each check applies only when its limit is greater
     * than zero.
     */
    private int maxCount = -1;
    private long intervalSeconds = -1;
    private int count = 0;
    /**
     * Starts at 0, so a fresh instance is not held back by the interval until recordShow() has run
     * once.
     */
    private long lastShowTime = 0;

    public ShowFrequencyLimiter(Context context, String key) {
        this.context = context;
        this.key = key;
        count = AppHelper.getInt(context, buildStorageKey(), 0);
    }

    private String buildStorageKey() {
        return keyPrefix + key;
    }

    private void saveCount() {
        AppHelper.saveInt(context, buildStorageKey(), count);
    }

    private boolean isLimited() {
        long currentTime = System.currentTimeMillis();
        boolean isInterval = false;
        boolean isMaxCount = false;
        if (intervalSeconds > 0) {
            // Example: with intervalSeconds 30 and the last show 20,000 ms ago, 20000 <= 30000, so
            // it is limited; exactly 30,000 ms is also limited.
            isInterval = (currentTime - lastShowTime) <= intervalSeconds * 1000;
        }
        if (maxCount > 0) {
            // Example: maxCount 3 with a stored count of 3 is limited, and resetCount() is the
            // only method that lowers count.
            isMaxCount = count >= maxCount;
        }
        boolean limited = isInterval || isMaxCount;
        Log.v(TAG, XorCodec.xorToString(new byte[]{}, "") + key + XorCodec.xorToString(new byte[]{}, "") + limited + XorCodec.xorToString(new byte[]{}, "") + (currentTime - lastShowTime) + XorCodec.xorToString(new byte[]{}, "") + intervalSeconds + XorCodec.xorToString(new byte[]{}, "") + count + XorCodec.xorToString(new byte[]{}, "") + maxCount);
        return limited;
    }

    public void resetCount() {
        // The reset is persisted at once, but lastShowTime is untouched, so an interval that is
        // still running continues to apply.
        count = 0;
        saveCount();
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setIntervalSeconds(int intervalSeconds) {
        this.intervalSeconds = intervalSeconds;
    }

    public void recordShow() {
        count++;
        lastShowTime = System.currentTimeMillis();
        saveCount();
    }

    public boolean canShow() {
        return !isLimited();
    }
}

/*
 * Receives the install referrer string after it has been stored.
 */
package app.referrer;

/**
 * 接收联览通知
 */

public interface ReferrerCallback {
    void onReferrer(String value);
}

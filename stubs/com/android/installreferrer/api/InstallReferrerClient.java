// Stand-in for the Play Install Referrer client (com.android.installreferrer:installreferrer), whose store service
// can't be had here. It answers with the referrer that a test's own call to setStoreReferrer gave it, and with
// FEATURE_NOT_SUPPORTED otherwise; the answer comes on the main looper, as the library's does.
package com.android.installreferrer.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InstallReferrerClient {

    public static final class InstallReferrerResponse {
        public static final int OK = 0;
        public static final int SERVICE_UNAVAILABLE = 1;
        public static final int FEATURE_NOT_SUPPORTED = 2;
    }

    private static ReferrerDetails storeReferrer;

    private boolean connected;

    /** What the store would know about this install; null: the store has nothing (not supported). */
    public static void setStoreReferrer(ReferrerDetails details) {
        storeReferrer = details;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        public InstallReferrerClient build() {
            return new InstallReferrerClient();
        }
    }

    public void startConnection(final InstallReferrerStateListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                connected = storeReferrer != null;
                listener.onInstallReferrerSetupFinished(connected
                        ? InstallReferrerResponse.OK : InstallReferrerResponse.FEATURE_NOT_SUPPORTED);
            }
        });
    }

    public ReferrerDetails getInstallReferrer() {
        if (!connected) {
            throw new IllegalStateException("not connected");
        }
        return storeReferrer;
    }

    public void endConnection() {
        connected = false;
    }
}

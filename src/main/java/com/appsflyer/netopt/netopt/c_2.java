package com.appsflyer.netopt.netopt;

import com.appsflyer.g_2;

import app.util2.PrivacyUtils;
import callback.BooleanCallback;

/**
 * The EU user's consent, answered later on the main thread from the kept consent state (app.util2.PrivacyUtils).
 */
public class c_2 {
    private static final c_2 INSTANCE = new c_2();

    public static c_2 ry() {
        return INSTANCE;
    }

    public void a(final BooleanCallback callback) {
        g_2.getHandler().post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(PrivacyUtils.isConsentGranted(g_2.iX()));
            }
        });
    }
}

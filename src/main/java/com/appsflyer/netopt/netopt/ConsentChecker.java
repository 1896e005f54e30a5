package com.appsflyer.netopt.netopt;

import com.appsflyer.AppRuntime;

import app.util2.PrivacyUtils;
import callback.BooleanCallback;

/**
 * The EU user's consent, answered later on the main thread from the kept consent state (app.util2.PrivacyUtils).
 */
public class ConsentChecker {
    private static final ConsentChecker INSTANCE = new ConsentChecker();

    public static ConsentChecker getInstance() {
        return INSTANCE;
    }

    public void requestConsent(final BooleanCallback callback) {
        AppRuntime.getHandler().post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(PrivacyUtils.isConsentGranted(AppRuntime.getContext()));
            }
        });
    }
}

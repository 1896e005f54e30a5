package app.util2;

import android.content.Context;

import app.config4.ConsentStore;

/**
 * The app's package names and the user's consent (app.config4.ConsentStore, which mode A names app.state.ConsentManager).
 */
public class PrivacyUtils {

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    /** The package the store lists this app under. */
    public static String getMarketPackageName(Context context) {
        return context.getPackageName();
    }

    public static boolean isConsentGranted(Context context) {
        return ConsentStore.getInstance().isConsentGiven();
    }

    public static boolean isEnabled(Context context) {
        return isConsentGranted(context);
    }
}

/*
 * Mutable static fields that billing code reads instead of taking them as parameters.
 */
package billing2;

import android.app.Activity;

public class BillingContext {
    public static Activity activity;
    public static BillingCallback callback;
    public static String developerPayload = "";
}

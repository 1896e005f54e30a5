package app.config4;

import android.text.TextUtils;

import com.appsflyer.GsonHolder;
import com.appsflyer.AppRuntime;

import app.remote.OffersResponse;
import app.util2.AppHelper;

import org.json.JSONObject;

/** Keeps the user's consent state (the server's offer info: its flag, key and threshold), cached to a file. */
public class ConsentStore {
    private static final String FILE_NAME = "consent_state";

    private static final ConsentStore INSTANCE = new ConsentStore();

    public static ConsentStore getInstance() {
        return INSTANCE;
    }

    public OffersResponse.OfferInfo consentState;

    public void loadInitialConsent() {
        String json = AppHelper.readFile(AppRuntime.getContext(), FILE_NAME, true);
        if (!TextUtils.isEmpty(json)) {
            consentState = GsonHolder.getGson().fromJson(json, OffersResponse.OfferInfo.class);
        }
    }

    // The first state is taken whole; later ones are merged into it (OfferInfo.merge).
    public void updateConsent(OffersResponse.OfferInfo info, JSONObject extraData) {
        if (consentState == null) {
            consentState = info;
        } else {
            consentState.merge(info, extraData);
        }
        AppHelper.writeFile(AppRuntime.getContext(), FILE_NAME, GsonHolder.getGson().toJson(consentState), true);
    }

    public boolean isConsentGiven() {
        return consentState != null && consentState.enabled;
    }

    public String getCustomUserId() {
        return consentState != null ? consentState.key : null;
    }

    public float getThresholdPercent() {
        return consentState != null ? consentState.threshold : -1.0f;
    }
}

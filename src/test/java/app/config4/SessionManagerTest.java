package app.config4;

import static org.junit.Assert.assertEquals;

import analytics.ContextHolder;
import ads.tracking.SdkBridge;
import api.ApiResponse;
import billing.TrackerFacade;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SessionManagerTest {

    @Before
    public void context() {
        ContextHolder.init(RuntimeEnvironment.getApplication());
    }

    private static ApiResponse.SessionData session(String accountId) {
        return com.appsflyer.GsonHolder.getGson().fromJson("{\"account\":{\"id\":\"" + accountId + "\"},\"token\":\"t\","
                + "\"expireTime\":99,\"extra\":{\"lv\":\"3\"}}", ApiResponse.SessionData.class);
    }

    // The login session answers the game's calls. Keeping its account id encrypted stops at the keystore's
    // hidden key alias (an Error), after the session is taken.
    @Test
    public void sessionAnswersTheGame() {
        try {
            SessionManager.getInstance().setSession(session("acc-1"));
        } catch (LinkageError stop) {
            // the hidden key alias
        }
        assertEquals("acc-1", SdkBridge.ipCountryCode());
        assertEquals("{\"lv\":\"3\"}", TrackerFacade.getInstance().getSessionExtraJson());
    }
}

package app.config4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import analytics.ContextHolder;
import ads.tracking.SdkBridge;
import api.ApiResponse;
import com.google.gson.reflect.TypeToken;
import billing.TrackerFacade;
import billing.TrackerFacadeTest;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigManagerTest {

    @Before
    public void context() {
        ContextHolder.init(RuntimeEnvironment.getApplication());
    }

    // The SDK keys' encrypted save (app.config3) stops at the keystore's hidden key alias (an Error); the config is
    // taken before it, the ad placements after it are not reached.
    private static void update(String config) {
        ApiResponse<ApiResponse.SessionData> response = com.appsflyer.GsonHolder.getGson().fromJson(
                "{\"data\":{\"config\":" + config + "}}",
                new TypeToken<ApiResponse<ApiResponse.SessionData>>() {}.getType());
        try {
            ConfigManager.getInstance().updateConfig(response);
        } catch (LinkageError stop) {
            // the hidden key alias
        }
    }

    // The server's config push reaches the game's getters (SdkBridge, TrackerFacade).
    @Test
    public void serverConfigServesTheGame() throws Exception {
        TrackerFacadeTest.start(false);
        TrackerFacadeTest.push(TrackerFacadeTest.configPush(new JSONObject("{\"version\":\"7\",\"settings\":{\"ratio\":2.5},"
                + "\"values\":{\"music\":\"1\",\"speed\":1.5,\"title\":\"Gold\"}}")));
        TrackerFacadeTest.waitFor(() -> SdkBridge.getNumberValue("speed", 0f) == 1.5f);

        assertTrue(SdkBridge.getEnableFunc("music"));
        assertEquals("Gold", SdkBridge.getStringValue("title", "none"));
        assertEquals("none", SdkBridge.getStringValue("missing", "none"));
        assertEquals(2.5f, TrackerFacade.getInstance().getDelayScale(), 0f);
    }

    // "true"/"false" as written, "1" (also the number 1) is true, "0" is false, anything else gives the default.
    @Test
    public void booleanValues() {
        update("{\"version\":\"7\",\"values\":"
                + "{\"a\":true,\"b\":\"false\",\"c\":\"1\",\"d\":1,\"e\":\"0\",\"f\":\"yes\"}}");
        ConfigManager config = ConfigManager.getInstance();
        assertTrue(config.getBooleanValue("a", false));
        assertFalse(config.getBooleanValue("b", true));
        assertTrue(config.getBooleanValue("c", false));
        assertTrue(config.getBooleanValue("d", false));
        assertFalse(config.getBooleanValue("e", true));
        assertTrue(config.getBooleanValue("f", true));
    }
}

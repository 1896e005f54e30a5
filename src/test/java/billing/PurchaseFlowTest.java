package billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.cocos.lib.CocosJavascriptJavaBridge;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

import ads.tracking.ActivityTracker;
import ads.tracking.SdkBridge;
import ads.util.XorCodec;
import app.billing.PurchaseManager;
import app.game.GameActivity;

/** Mode A: products named by the server's config push, bought through the script's call. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseFlowTest {
    private ActivityController<GameActivity> game;

    @Before
    public void storeAndConfig() throws Exception {
        BillingClient.reset();
        CocosJavascriptJavaBridge.evaluated.clear();
        BillingClient.addSkuDetails(new SkuDetails("{\"productId\":\"gems\",\"type\":\"inapp\",\"price\":\"$0.99\","
                + "\"title\":\"Gems\",\"price_amount_micros\":990000,\"price_currency_code\":\"USD\"}"));
        game = TrackerFacadeTest.start(true);
        ActivityTracker.getInstance().enabled = true; // the script has called SdkBridge.init
        // the server's config push names the store's products; its offer info, the user's items
        TrackerFacadeTest.push(TrackerFacadeTest.configPush(
                new JSONObject("{\"lists\":{\"secondary\":[{\"value\":\"gems\"}]}}"))
                .put("data", new JSONObject("{\"info\":{\"items\":[{\"id\":\"coins\"}]}}")));
        TrackerFacadeTest.waitFor(() -> CocosJavascriptJavaBridge.evaluated.stream().anyMatch(s -> s.contains("reportEvents")));
    }

    // The store's price and title of each product the config push names reach the game's script, and the
    // items of its offer info (reported as subscriptions: the subscription id prefix is hidden, "" starts every id)
    @Test
    public void productsAndOwnedItemsReachTheScript() {
        assertTrue(String.join("\n", CocosJavascriptJavaBridge.evaluated),
                CocosJavascriptJavaBridge.evaluated.stream().anyMatch(s -> s.contains("reportEvents")
                        && s.contains("\\\"gems\\\"") && s.contains("$0.99") && s.contains("Gems")));
        assertTrue(CocosJavascriptJavaBridge.evaluated.stream()
                .anyMatch(s -> s.contains("reportDeviceEvents") && s.contains("\\\"coins\\\"")));
    }

    // With no purchase of the test's own the store cancels the flow: the user is told, nothing is recorded
    @Test
    public void cancelledFlowRecordsNothing() throws Exception {
        SdkBridge.launchBillingFlow("gems");
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(ShadowToast.getLatestToast());
        assertTrue(pendingOrders().isEmpty());
    }

    // A completed purchase is consumed and sent as an order; with no result for it, it stays pending across pause and resume
    @Test
    public void completedPurchaseIsConsumedAndKeptPending() throws Exception {
        String hidden = XorCodec.xorToString(new byte[]{}, "");
        BillingClient.setNextPurchase(new Purchase(new JSONObject().put("orderId", "GPA.1").put("productId", "gems")
                .put("purchaseToken", "t1").put(hidden, "t1").toString(), "sig"));
        SdkBridge.launchBillingFlow("gems");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());
        assertTrue(BillingClient.newBuilder(game.get()).build().queryPurchases("inapp").getPurchasesList().isEmpty());
        assertEquals(1, pendingOrders().size());

        game.pause().resume(); // saved on pause, loaded on resume (the file's name is hidden: the save fails, the order stays)
        assertEquals(1, pendingOrders().size());
    }

    @SuppressWarnings("unchecked")
    private static Map<String, ?> pendingOrders() throws Exception {
        Field field = PurchaseManager.class.getDeclaredField("pendingOrders");
        field.setAccessible(true);
        return (Map<String, ?>) field.get(PurchaseManager.getInstance());
    }
}

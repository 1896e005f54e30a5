package app.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static billing.TrackerFacadeTest.waitFor;

import android.os.Handler;

import app.events.EventBus;
import app.events.EventNames;

import events.EventType;

import gameserver.GameServer;

import messages.MessageTypes;
import messages.ObjectMessage;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The socket stack of mode A: SocketClient through app.socket.ConnectionManager, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SocketClientTest {

    // Mode A's start connects; the script's consume request reaches the server with its type, and the answer is handled
    @Test
    public void connectsSendsTypedRequestsHandsOnWhatArrivesAndSchedulesReconnects() throws Exception {
        GameServer server = GameServer.local();
        billing.TrackerFacadeTest.start(true);
        List<Object> received = new ArrayList<>();
        EventBus.getInstance().subscribe((type, data) -> received.add(data), EventType.MESSAGE);
        waitFor(() -> ConnectionManager.getInstance().isReady());

        ads.tracking.SdkBridge.consumeBillingIapPurchase("order-1");
        waitFor(() -> !received.isEmpty()); // the server's echo, after PurchaseManager has handled it
        JSONObject request = new JSONObject(((ObjectMessage) received.get(0)).route);
        assertEquals(MessageTypes.S2C_CONSUME_IAP_ITEM, request.getString("type"));
        assertTrue(request.toString().contains("order-1"));

        // the server closes: a retry after 1 s, then 2 s after the next failure
        server.kick(1001, "restart");
        waitFor(() -> !ConnectionManager.getInstance().isReady());
        ShadowLooper.idleMainLooper(999, TimeUnit.MILLISECONDS);
        assertTrue(retryPending());
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertFalse(retryPending());
        EventBus.getInstance().publish(EventType.SOCKET_FAILURE, null);
        ShadowLooper.idleMainLooper(1999, TimeUnit.MILLISECONDS);
        assertTrue(retryPending());

        // a network change (as TrackerFacade publishes it) starts afresh: the pending retry is dropped
        EventBus.getInstance().publish(EventNames.ON_NETWORK_CHANGED, true);
        assertFalse(retryPending());
    }

    /** Whether ReconnectScheduler has a retry waiting on its handler. */
    private static boolean retryPending() throws Exception {
        Field handler = ReconnectScheduler.class.getDeclaredField("mHandler");
        handler.setAccessible(true);
        ReconnectScheduler scheduler = ReconnectScheduler.getInstance();
        return ((Handler) handler.get(scheduler)).hasCallbacks(scheduler.mRunnable);
    }
}

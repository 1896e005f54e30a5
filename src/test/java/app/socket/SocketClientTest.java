package app.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.os.Handler;

import app.config3.ConfigManager;
import app.events.EventBus;
import app.events.EventNames;
import app.model2.MessageData;

import events.EventType;

import gameserver.GameServer;

import messages.ObjectMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The socket stack of mode A: SocketClient through app.socket.ConnectionManager, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SocketClientTest {

    @Test
    public void connectsSendsJsonHandsOnWhatArrivesAndSchedulesReconnects() throws Exception {
        com.appsflyer.g_2.init(Robolectric.buildActivity(Activity.class).get()); // the app context, as ActivityTracker.attach gives it
        GameServer server = GameServer.local();
        ConfigManager.getInstance().setServerUrls(server.url());
        List<Object> received = new ArrayList<>();
        EventBus.getInstance().subscribe((type, data) -> received.add(data), EventType.MESSAGE);

        SocketClient.getInstance().init();
        ConnectionManager.getInstance().connect();
        waitFor(() -> ConnectionManager.getInstance().isReady());

        MessageData message = new MessageData();
        message.data = 5;
        String json = com.appsflyer.a_2.mQ().toJson(message);
        assertTrue(SocketClient.getInstance().sendEvent(message));
        waitFor(() -> !received.isEmpty());
        assertEquals(json, ((ObjectMessage) received.get(0)).route);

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

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            Thread.sleep(10);
        }
        fail("timed out");
    }
}

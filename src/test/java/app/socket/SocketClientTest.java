package app.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.config3.ConfigManager;
import app.events.EventBus;
import app.events.EventNames;
import app.model2.MessageData;

import events.EventType;

import gameserver.GameServer;

import messages.ObjectMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The socket stack of mode A: SocketClient through app.socket.ConnectionManager, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SocketClientTest {

    @Test
    public void connectsSendsJsonHandsOnWhatArrivesAndReconnects() throws Exception {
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

        // the server closes; a network change (as TrackerFacade publishes it) connects again at once
        server.kick(1001, "restart");
        waitFor(() -> !ConnectionManager.getInstance().isReady());
        EventBus.getInstance().publish(EventNames.ON_NETWORK_CHANGED, true);
        waitFor(() -> ConnectionManager.getInstance().isReady());

        // closed again: connected after the first backoff (1 s)
        server.kick(1001, "restart");
        waitFor(() -> !ConnectionManager.getInstance().isReady());
        Thread.sleep(100);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitFor(() -> ConnectionManager.getInstance().isReady());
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

package net.melroro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static billing.TrackerFacadeTest.waitFor;

import android.app.Activity;
import android.os.Handler;

import app.config3.ConfigManager;
import app.event.EventBus;
import app.event.EventType;
import app.fetch.FetchRequest;
import app.fetch.WeightManager;
import app.message.EventData;
import app.packet.FrameCodec;
import app.packet.PacketCodec;
import app.tracking.EventReporter;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The socket stack of mode B: net.melroro.ConnectionManager as TrackerFacade starts it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionManagerTest {
    private final GameServer server = GameServer.local();

    @Test
    public void connectsAnswersAndSchedulesReconnectsWithABackoffThatDoubles() throws Exception {
        com.appsflyer.AppRuntime.init(Robolectric.buildActivity(Activity.class).get()); // the app context, as ActivityTracker.attach gives it
        ConfigManager.getInstance().setServerUrls(server.url());
        List<EventData> pushes = new ArrayList<>();
        EventBus.getInstance().register((type, data) -> pushes.add((EventData) data), EventType.SERVER_MESSAGE);

        ConnectionManager.getInstance().serverUrls = null; // built once: an earlier start in this run built them
        ConnectionManager.getInstance().init();
        ConnectionStatus.getInstance().connect();
        waitFor(() -> ConnectionStatus.getInstance().isConnected());

        // a request goes out as a pomelo packet; the answer with its id comes back to its callback
        EventData[] answer = new EventData[1];
        assertTrue(EventReporter.getInstance().send("shop.list", Collections.singletonMap("page", 2), e -> answer[0] = e));
        waitFor(() -> answer[0] != null);
        assertEquals("shop.list", answer[0].eventId);
        assertEquals("{\"page\":2}", answer[0].body);

        // a packet that answers no request is a push
        server.push(FrameCodec.frame(FrameCodec.TYPE_PUSH,
                PacketCodec.encode(0, PacketCodec.TYPE_PUSH, 0, "onNotice", FrameCodec.toUtf8("{\"n\":1}"))));
        waitFor(() -> !pushes.isEmpty());
        assertEquals("onNotice", pushes.get(0).eventName);
        assertEquals("{\"n\":1}", pushes.get(0).payload);

        // the server closes: a retry after 1 s; each further failure doubles the delay, up to 60 s
        server.kick(1001, "restart");
        waitFor(() -> !ConnectionStatus.getInstance().isConnected());
        for (int delay : new int[]{1000, 2000, 4000, 8000, 16000, 32000, 60000, 60000}) {
            if (delay > 1000) EventBus.getInstance().post(EventType.CONNECTION_FAILED, null);
            ShadowLooper.idleMainLooper(delay - 1, TimeUnit.MILLISECONDS);
            assertTrue(retryPending());
            ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
            assertFalse(retryPending());
        }

        // a network change (as TrackerFacade posts it) starts afresh: the pending retry is dropped
        EventBus.getInstance().post(EventType.CONNECTION_FAILED, null);
        assertTrue(retryPending());
        EventBus.getInstance().post(EventType.ON_NETWORK_CHANGED, true);
        assertFalse(retryPending());
    }

    @Test
    public void theRaceKeepsTheAddressThatAnswersAndFailsWhenNoneDoes() throws Exception {
        String away;
        try (ServerSocket socket = new ServerSocket(0)) {
            away = "ws://127.0.0.1:" + socket.getLocalPort() + "/";
        }
        FetchRequest[] winner = new FetchRequest[1];
        boolean[] failed = new boolean[1];
        WeightManager.Listener listener = new WeightManager.Listener() {
            @Override
            public void onSuccess(FetchRequest request, socket.HandshakeResponse response) {
                winner[0] = request;
            }

            @Override
            public void onFailure() {
                failed[0] = true;
            }
        };
        WeightManager.getInstance().start(new String[]{away, server.url()}, listener);
        for (int i = 0; i < 100 && winner[0] == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertNotNull(winner[0]);
        assertEquals(server.url(), winner[0].getUrl());
        winner[0].recycle();

        WeightManager.getInstance().start(new String[]{away}, listener);
        waitFor(() -> failed[0]);
    }

    /** Whether ReconnectScheduler has a retry waiting on its handler. */
    private static boolean retryPending() throws Exception {
        Field handler = ReconnectScheduler.class.getDeclaredField("mHandler");
        handler.setAccessible(true);
        ReconnectScheduler scheduler = ReconnectScheduler.getInstance();
        return ((Handler) handler.get(scheduler)).hasCallbacks(scheduler.mRunnable);
    }
}

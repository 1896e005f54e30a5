package net.melroro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The socket stack of mode B: net.melroro.ConnectionManager as TrackerFacade starts it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionManagerTest {
    private final GameServer server = GameServer.local();

    @Before
    public void pointAtTheStandIn() {
        ConfigManager.getInstance().setServerUrls(server.url());
    }

    @Test
    public void connectsAnswersAndReconnectsWithABackoffThatDoubles() throws Exception {
        List<Object> transitions = new ArrayList<>();
        List<EventData> pushes = new ArrayList<>();
        EventBus.getInstance().register((type, data) -> transitions.add(data), EventType.STATE_CHANGED);
        EventBus.getInstance().register((type, data) -> pushes.add((EventData) data), EventType.SERVER_MESSAGE);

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
                PacketCodec.encode(0, PacketCodec.ENCODING_BYTES, 0, "onNotice", FrameCodec.toUtf8("{\"n\":1}"))));
        waitFor(() -> !pushes.isEmpty());
        assertEquals("onNotice", pushes.get(0).eventName);
        assertEquals("{\"n\":1}", pushes.get(0).payload);

        // the server closes and stays away: retried after 1 s, then after 2 s more
        server.refuse(true);
        server.kick(1001, "restart");
        int errors = count(transitions) + 1;
        waitFor(() -> count(transitions) == errors);
        advance(999);
        assertEquals(errors, count(transitions));
        advance(1);
        waitFor(() -> count(transitions) == errors + 1);
        advance(1999);
        assertEquals(errors + 1, count(transitions));
        advance(1);
        waitFor(() -> count(transitions) == errors + 2);

        // back: the next retry (4 s) connects again
        server.refuse(false);
        advance(4000);
        waitFor(() -> ConnectionStatus.getInstance().isConnected());

        // closed once more: a network change (as TrackerFacade posts it) connects again at once
        server.kick(1001, "restart");
        waitFor(() -> !ConnectionStatus.getInstance().isConnected());
        EventBus.getInstance().post(EventType.ON_NETWORK_CHANGED, true);
        waitFor(() -> ConnectionStatus.getInstance().isConnected());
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
        for (int i = 0; i < 100 && winner[0] == null; i++) advance(100);
        assertNotNull(winner[0]);
        assertEquals(server.url(), winner[0].getUrl());
        winner[0].recycle();

        WeightManager.getInstance().start(new String[]{away}, listener);
        waitFor(() -> failed[0]);
    }

    private static int count(List<Object> transitions) {
        return Collections.frequency(transitions, ConnectionStatus.Transition.ERROR);
    }

    /** Moves the main looper's clock on, after the sockets' threads had a moment to answer. */
    static void advance(long millis) throws InterruptedException {
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            Thread.sleep(10);
        }
        fail("timed out");
    }
}

/*
 * Checks HttpClient's get and post against the local game server, which answers with the posted
 * body or the query values, and checks that a refused connection or an empty URL yields null
 * instead of throwing.
 */
package net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

    @Test
    public void postAndGetReachTheServerAndAFailureGivesNull() throws Exception {
        GameServer server = GameServer.local();
        assertEquals("{\"id\":7}", HttpClient.post(server.httpUrl() + "report", "{\"id\":7}"));
        assertEquals("{\"q\":\"4\"}", HttpClient.get(server.httpUrl() + "check?q=4"));

        int closedPort;
        // Binds a free port and closes it at once, so nothing is listening there when get tries to
        // connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        assertNull(HttpClient.get("http://127.0.0.1:" + closedPort + "/"));
        assertNull(HttpClient.post("", "{}"));
    }
}

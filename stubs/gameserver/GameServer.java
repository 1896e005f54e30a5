// Stands in for the game's server (hidden addresses, not to be had here): a small server on 127.0.0.1 over
// OkHttp's MockWebServer. It upgrades every socket request to a WebSocket and speaks the client's own framing:
// a binary frame (app.packet.FrameCodec) holding a pomelo packet (app.packet.PacketCodec) is answered with a
// packet of the same id and route carrying the request's body; other frames (handshake, heartbeat) are answered
// with a frame of their type and body; a text message (the JSON of messages.Message2) is answered with its own
// text. Plain HTTP (net.HttpClient) gets back the POST body, or the GET query as JSON. push() and kick() send to
// or close every open socket when asked.
package gameserver;

import android.util.Log;

import app.packet.FrameCodec;
import app.packet.PacketCodec;

import org.json.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.ByteString;

public class GameServer {
    private static final String TAG = "GameServer";
    private final MockWebServer server = new MockWebServer();
    private final List<WebSocket> sockets = new CopyOnWriteArrayList<>();
    private volatile int connections;
    private static GameServer local;

    /** The one server of this process (the start and the tests share it), started on first use. */
    public static synchronized GameServer local() {
        if (local == null) {
            local = start();
        }
        return local;
    }

    public static GameServer start() {
        GameServer gameServer = new GameServer();
        gameServer.server.setDispatcher(gameServer.new Answers());
        try {
            gameServer.server.start(InetAddress.getByName("127.0.0.1"), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Log.i(TAG, "listening on " + gameServer.url());
        return gameServer;
    }

    /** The socket address the client is pointed at (app.config3.ConfigManager.setServerUrls). */
    public String url() {
        return "ws://127.0.0.1:" + server.getPort() + "/";
    }

    public String httpUrl() {
        return "http://127.0.0.1:" + server.getPort() + "/";
    }

    /** How many sockets were opened so far. */
    public int connections() {
        return connections;
    }

    public int openSockets() {
        return sockets.size();
    }

    public void push(String text) {
        for (WebSocket socket : sockets) socket.send(text);
    }

    public void push(byte[] frame) {
        for (WebSocket socket : sockets) socket.send(ByteString.of(frame));
    }

    /** Closes every open socket from the server's side. */
    public void kick(int code, String reason) {
        for (WebSocket socket : sockets) socket.close(code, reason);
    }

    public void shutdown() {
        try {
            server.shutdown();
        } catch (IOException ignored) {
        }
    }

    private class Answers extends Dispatcher {
        @Override
        public MockResponse dispatch(RecordedRequest request) {
            if ("websocket".equalsIgnoreCase(request.getHeader("Upgrade"))) {
                return new MockResponse().withWebSocketUpgrade(new Session());
            }
            if ("POST".equals(request.getMethod())) {
                return new MockResponse().setBody(request.getBody().readUtf8());
            }
            JSONObject query = new JSONObject();
            HttpUrl url = request.getRequestUrl();
            try {
                for (String name : url.queryParameterNames()) query.put(name, url.queryParameter(name));
            } catch (Exception ignored) {
            }
            return new MockResponse().setBody(query.toString());
        }
    }

    private class Session extends WebSocketListener {
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            connections++;
            sockets.add(webSocket);
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            webSocket.send(text);
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            try {
                FrameCodec.Frame frame = FrameCodec.unframe(bytes.toByteArray());
                byte[] body = frame.getBody();
                if (frame.getType() == FrameCodec.TYPE_DATA) {
                    PacketCodec.Packet packet = PacketCodec.decode(body);
                    body = PacketCodec.encode(packet.getId(), packet.getType(), 0, packet.getText(), packet.getBody());
                } else if (frame.getType() == FrameCodec.TYPE_CLOSE) {
                    webSocket.close(1000, null);
                    return;
                }
                webSocket.send(ByteString.of(FrameCodec.frame(frame.getType(), body)));
            } catch (Exception e) {
                Log.w(TAG, "malformed frame: " + e);
                webSocket.close(1002, "malformed frame");
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            webSocket.close(code, null);
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            sockets.remove(webSocket);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            sockets.remove(webSocket);
        }
    }
}

package socket;

import okhttp3.Response;

/** The handshake answer of a SocketConnection (another name of websocket.HandshakeResponse). */
public class HandshakeResponse extends websocket.HandshakeResponse {
    public HandshakeResponse(Response response) {
        super(response);
    }
}

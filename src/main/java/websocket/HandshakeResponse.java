package websocket;

import okhttp3.Response;

/** The HTTP answer that upgraded a socket: OkHttp's Response of the WebSocket handshake. */
public class HandshakeResponse {
    public final Response response;

    public HandshakeResponse(Response response) {
        this.response = response;
    }
}

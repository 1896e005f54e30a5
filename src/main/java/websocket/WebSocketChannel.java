package websocket;

/** A text socket channel: OkHttp's WebSocket under the name SocketClient's listener uses. */
public interface WebSocketChannel extends okhttp3.WebSocket {
}

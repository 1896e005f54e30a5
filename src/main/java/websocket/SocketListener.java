package websocket;

import androidx.annotation.Nullable;

/**
 * What a WebSocketChannel reports, in the shape of OkHttp's WebSocketListener: open, a text message, the
 * server's close frame (closing), the close handed on (closed), failure.
 */
public abstract class SocketListener {
    public void onOpen(WebSocketChannel ws, HandshakeResponse response) {
    }

    public void onMessage(WebSocketChannel ws, String text) {
    }

    public void onClosing(WebSocketChannel ws, int code, String reason) {
    }

    public void onCloseRequested(WebSocketChannel ws, int code, String reason) {
    }

    public void onFailure(WebSocketChannel ws, Throwable t, @Nullable HandshakeResponse response) {
    }
}

package socket;

import androidx.annotation.Nullable;

import proto.ProtoMessage;

/**
 * What a SocketConnection reports, in the shape of OkHttp's WebSocketListener: open, a binary message, the
 * server's close frame (status), the close (disconnect), failure.
 */
public abstract class SocketListener {
    public void onOpen(SocketConnection socket, HandshakeResponse response) {
    }

    public void onMessage(SocketConnection socket, ProtoMessage message) {
    }

    public void onStatus(SocketConnection socket, int code, String reason) {
    }

    public void onDisconnect(SocketConnection socket, int code, String reason) {
    }

    public void onFailure(SocketConnection socket, Throwable t, @Nullable HandshakeResponse response) {
    }
}

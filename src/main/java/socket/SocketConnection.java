package socket;

import proto.ProtoMessage;

/** A binary socket: OkHttp's WebSocket that also sends a framed ProtoMessage. */
public interface SocketConnection extends okhttp3.WebSocket {
    boolean send(ProtoMessage message);
}

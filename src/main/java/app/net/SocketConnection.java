package app.net;

import websocket.SocketListener;
import websocket.WebSocketChannel;

/** The text channel SocketClient keeps once SocketConnector has picked it (app.fetch.FetchRequest is one). */
public interface SocketConnection extends WebSocketChannel {
    String getUrl();

    void recycle();

    void setListener(SocketListener listener);
}

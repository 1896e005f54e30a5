package store;

import app.socket.SocketClient;
import messages.Message2;

/**
 * 模式 A 发往服务端的消息：交给 app.socket.SocketClient
 */
public class DataStore {
    private static final DataStore INSTANCE = new DataStore();

    public static DataStore getInstance() {
        return INSTANCE;
    }

    /** @return whether the message went out (false while the socket is not ready) */
    public boolean store(Message2 message) {
        return SocketClient.getInstance().sendEvent(message);
    }
}

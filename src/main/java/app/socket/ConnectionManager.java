package app.socket;

import app.events.EventBus;
import app.events.EventListener;

import events.EventType;

/**
 * The state of SocketClient's connection on the mode-A bus: it follows the socket's open, close and failure,
 * publishes each change as CONNECTION_STATE_CHANGED (ReconnectScheduler acts on it) and starts a connect.
 * The twin of net.melroro.ConnectionStatus on the other bus.
 */
public class ConnectionManager implements EventListener {
    // DELAYED, MISMATCHED and OUTDATED are the server's refusals: ReconnectScheduler does not retry them.
    public enum State { CONNECTED, DELAYED, DISCONNECTED, MISMATCHED, CONNECTING, OUTDATED }

    private static ConnectionManager instance;
    private State state = State.DISCONNECTED;

    public static ConnectionManager getInstance() {
        if (instance == null) {
            instance = new ConnectionManager();
            EventBus.getInstance().subscribe(instance, EventType.SOCKET_OPENED);
            EventBus.getInstance().subscribe(instance, EventType.SOCKET_CLOSED);
            EventBus.getInstance().subscribe(instance, EventType.SOCKET_FAILURE);
        }
        return instance;
    }

    public State getState() {
        return state;
    }

    public boolean isReady() {
        return state == State.CONNECTED;
    }

    public boolean needsReconnect() {
        return state == State.DISCONNECTED;
    }

    public void connect() {
        state = State.CONNECTING;
        SocketClient.getInstance().connect();
    }

    @Override
    public void onEvent(EventType event, Object object) {
        switch (event) {
            case SOCKET_OPENED:
                setState(State.CONNECTED);
                break;
            case SOCKET_CLOSED:
            case SOCKET_FAILURE:
                setState(State.DISCONNECTED);
                break;
            default:
                break;
        }
    }

    private void setState(State state) {
        this.state = state;
        EventBus.getInstance().publish(EventType.CONNECTION_STATE_CHANGED, state);
    }
}

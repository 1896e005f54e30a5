package net.melroro;

import app.event.EventBus;
import app.event.EventListener;
import app.event.EventType;

/**
 * The state of ConnectionManager's socket on the app.event bus: open (from TrackingSocketManager.connect),
 * closed or failed (CONNECTION_CLOSED / CONNECTION_FAILED). Each change is posted as STATE_CHANGED (a
 * Transition, for ReconnectScheduler) and CONNECTION_CHANGED (a State, for the billing side).
 * The twin of app.socket.ConnectionManager on the other bus; ConnectionMonitor is another name of it.
 */
public class ConnectionStatus implements EventListener {
    // DELAYED, MISMATCHED and OUTDATED are the server's refusals: ReconnectScheduler does not retry them.
    public enum Transition { RESET, DELAYED, ERROR, MISMATCHED, CONNECTING, OUTDATED }

    public enum State { CONNECTED, DISCONNECTED }

    private static ConnectionStatus instance;
    private Transition transition = Transition.ERROR;

    protected ConnectionStatus() {
    }

    public static ConnectionStatus getInstance() {
        if (instance == null) {
            instance = new ConnectionStatus();
            EventBus.getInstance().register(instance, EventType.CONNECTION_CLOSED);
            EventBus.getInstance().register(instance, EventType.CONNECTION_FAILED);
        }
        return instance;
    }

    public Transition getTransition() {
        return transition;
    }

    public boolean isConnected() {
        return transition == Transition.RESET;
    }

    public boolean needsRestart() {
        return transition == Transition.ERROR;
    }

    public void connect() {
        transition = Transition.CONNECTING;
        ConnectionManager.getInstance().connect();
    }

    public void onOpened() {
        change(Transition.RESET, State.CONNECTED);
    }

    @Override
    public void onEvent(EventType event, Object object) {
        switch (event) {
            case CONNECTION_CLOSED:
            case CONNECTION_FAILED:
                change(Transition.ERROR, State.DISCONNECTED);
                break;
            default:
                break;
        }
    }

    private void change(Transition transition, State state) {
        this.transition = transition;
        EventBus.getInstance().post(EventType.STATE_CHANGED, transition);
        EventBus.getInstance().post(EventType.CONNECTION_CHANGED, state);
    }
}

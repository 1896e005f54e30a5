package events;

/** The events of the mode-A bus (app.events.EventBus). */
public enum EventType {
    ON_RESUME, ON_PAUSE, NETWORK_CHANGED, CHECK_CONNECTION, IDLE,
    SOCKET_OPENED, SOCKET_CLOSED, SOCKET_FAILURE, CONNECTION_STATE_CHANGED,
    MESSAGE, ACTION, SYNC_PURCHASES
}

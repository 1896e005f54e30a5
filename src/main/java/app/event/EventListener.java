/*
 * Receives objects EventBus posts for the event types it was registered under.
 */
package app.event;

public interface EventListener {
    void onEvent(EventType event, Object object);
}

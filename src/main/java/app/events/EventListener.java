package app.events;

import events.EventType;

/**
 * Receiver of EventBus publications: the event type and its payload.
 */
public interface EventListener {
    void onEvent(EventType event, Object object);
}

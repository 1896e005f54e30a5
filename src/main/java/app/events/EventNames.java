package app.events;

import events.EventType;

/** The names TrackerFacade publishes under: the bus's own event types. */
public class EventNames {
    public static final EventType ON_RESUME = EventType.ON_RESUME;
    public static final EventType ON_PAUSE = EventType.ON_PAUSE;
    public static final EventType ON_NETWORK_CHANGED = EventType.NETWORK_CHANGED;
}

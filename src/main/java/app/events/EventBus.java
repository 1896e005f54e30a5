/*
 * Lazily created singleton bus that maps each event type to an ordered list of listeners. It calls
 * them synchronously on the publishing thread.
 */
package app.events;

import androidx.collection.ArrayMap;

import events.EventType;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/** The mode-A event bus: the twin of app.event.EventBus (subscribe = register, publish = post). */
public class EventBus {

    private static EventBus instance;

    final Map<EventType, List<EventListener>> listenersByEvent = new ArrayMap<>();

    public static EventBus getInstance() {
        if (instance == null) {
            instance = new EventBus();
        }
        return instance;
    }

    protected EventBus() {
    }

    public void subscribe(EventListener listener, EventType type) {
        synchronized (listenersByEvent) {
            List<EventListener> listeners = listenersByEvent.get(type);
            if (listeners == null) {
                listeners = new LinkedList<>();
                listenersByEvent.put(type, listeners);
            }
            // A listener already present for the type is not added again, so it gets one call per
            // publish; the same listener may still be under several types.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void publish(EventType type, Object object) {
        List<EventListener> listenersCopy;
        synchronized (listenersByEvent) {
            List<EventListener> listeners = listenersByEvent.get(type);
            if (listeners == null) {
                return;
            }
            // Listeners run on a copy made under the lock, so one may subscribe during delivery
            // without joining the current round. No lock is held while they run.
            listenersCopy = new LinkedList<>(listeners);
        }
        for (EventListener listener : listenersCopy) {
            listener.onEvent(type, object);
        }
    }
}

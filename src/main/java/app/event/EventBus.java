/*
 * Keeps, per event type, an ordered list of distinct listeners and delivers posted objects to them
 * synchronously on the posting thread. register and post both lock the map, and post copies the
 * list so that listeners are called outside the lock.
 */
package app.event;

import androidx.collection.ArrayMap;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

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

    public void register(EventListener listener, EventType type) {
        synchronized (listenersByEvent) {
            List<EventListener> listeners;
            // The first listener for a type creates its list; contains uses equals, so a repeat
            // registration is ignored.
            if (listenersByEvent.containsKey(type) == false) {
                listeners = new LinkedList<>();
                listenersByEvent.put(type, listeners);
            } else {
                listeners = listenersByEvent.get(type);
            }
            if (listeners.contains(listener) == false) {
                listeners.add(listener);
            }
        }
    }

    public void post(EventType type, Object object) {
        List<EventListener> listenersCopy = null;
        synchronized (listenersByEvent) {
            List<EventListener> listeners = listenersByEvent.get(type);
            if (listeners != null) {
                listenersCopy = new LinkedList<>(listeners);
            }
        }
        if (listenersCopy == null) {
            return;
        }

        // Iterating a copy lets a listener register others during delivery; those only receive
        // later posts.
        for (EventListener listener : listenersCopy) {
            listener.onEvent(type, object);
        }
    }

    public void init() {
    }
}

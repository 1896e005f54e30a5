/*
 * Registers one listener twice for TICK, then posts TICK and ON_PAUSE, checking that a duplicate
 * registration still yields a single delivery and that other types reach nobody.
 */
package app.event;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class EventBusTest {
    @Test
    public void postReachesEachListenerOfThatTypeOnce() {
        EventBus bus = new EventBus();
        List<Object> got = new ArrayList<>();
        EventListener listener = (type, object) -> got.add(type + ":" + object);
        bus.register(listener, EventType.TICK);
        bus.register(listener, EventType.TICK);
        bus.post(EventType.TICK, 1);
        bus.post(EventType.ON_PAUSE, 2);
        assertEquals(List.of("TICK:1"), got);
    }
}

/*
 * Checks the PrioritizedEvent factories: the id, payload and priority each one sets, a null id
 * when none is given, and equality between two events built alike.
 */
package event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class PrioritizedEventTest {
    @Test
    public void factoriesKeepIdPayloadAndPriority() {
        PrioritizedEvent<String> event = PrioritizedEvent.ofIdHighest(7, "data");
        assertEquals(Integer.valueOf(7), event.getId());
        assertEquals("data", event.getPayload());
        assertEquals(Priority.HIGHEST, event.getPriority());
        PrioritizedEvent<String> plain = PrioritizedEvent.ofVeryLow("data");
        assertNull(plain.getId());
        assertEquals(Priority.VERY_LOW, plain.getPriority());
        assertEquals(PrioritizedEvent.ofDefault("data"), PrioritizedEvent.ofDefault("data"));
    }
}

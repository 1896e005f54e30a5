/*
 * Counts deliveries of non-empty conversion data in one process-wide instance. It logs an event
 * through AttributionReporter only on the first increment, when count becomes 1.
 */
package app.config2;

import com.appsflyer.AttributionReporter;

import ads.util.XorCodec;

public class SessionCounter {
    private long count = 0;
    private static final SessionCounter INSTANCE = new SessionCounter();

    private SessionCounter() {}

    public static SessionCounter getInstance() {
        return INSTANCE;
    }

    public void increment() {
        count++;
        if (count == 1) {
            AttributionReporter.logEvent(XorCodec.xorToString(new byte[]{}, ""));
        }
    }
}

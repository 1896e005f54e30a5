package app.util4;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * API for adding sections, counters and values to the program's trace. Tracing is disabled, so these calls do
 * nothing.
 */
public final class SectionTrace {

    /**
     * Simple flag used to enable and disable the tracing process for loggable elements.
     */
    private static final boolean TRACE_ENABLED = false;
    private static final AtomicInteger sectionCounter = TRACE_ENABLED ? (new AtomicInteger()) : (null);

    private static final int MAX_NAME_LENGTH = 127;

    private SectionTrace() {
    }

    /**
     * Shortens names longer than 127 characters to their first 126 characters.
     *
     * @param name The name of the item being added.
     * @return Clipped name.
     */
    private static String truncateName(String name) {
        if (name.length() <= MAX_NAME_LENGTH) {
            return name;
        }

        return name.substring(0, MAX_NAME_LENGTH - 1);
    }

    /**
     * Logs the object information to the trace.
     */
    public static void log(String logTag, Object object1, Object object2, Object object3) {
    }

    /**
     * Add the counter to the trace sections labeled {@code counterName}
     *
     * @param counterName The name of the counter.
     * @param counterValue The counter value.
     */
    public static void addCounter(String counterName, int counterValue) {
    }

    /**
     * Logs two objects under the given tag.
     *
     * @see #log(String, Object, Object, Object) for other methods.
     */
    public static void logPair(String logTag, Object obj1, Object obj2) {
    }

    /**
     * Begin a trace section.
     */
    public static void beginSection(String sectionName) {
    }

    /**
     * End the current trace section.
     */
    public static void endSection() {
    }

    /**
     * Logs the variable as a value to a trace.
     */
    public static void logValue(String name, Object value) {
    }

    /**
     * Looks up the section index of the name.
     *
     * @return Always -1, as tracing is disabled.
     */
    public static int findSectionIndex(String message) {
        return -1;
    }


}

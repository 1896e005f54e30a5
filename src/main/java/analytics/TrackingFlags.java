/*
 * Holds a global, mutable debug switch that starts false and is neither volatile nor synchronized.
 */
package analytics;

public class TrackingFlags {

    public static boolean debugEnabled = false;
}

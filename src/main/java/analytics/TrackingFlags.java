package analytics;

public class TrackingFlags {

    public static boolean trackingEnabled = false;
}

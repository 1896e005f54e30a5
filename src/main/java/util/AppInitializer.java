package util;

import ads2.AnalyticsTracker;

/**
 * Start-up work that waits for the game's script (SdkBridge.init): runs once per process and counts the launch.
 */
public class AppInitializer {
    private static final AppInitializer INSTANCE = new AppInitializer();
    private boolean initialized = false;

    public static AppInitializer getInstance() {
        return INSTANCE;
    }

    private AppInitializer() {
    }

    public synchronized void initialize() {
        if (initialized) {
            return;
        }
        initialized = true;
        AnalyticsTracker.getInstance().trackLaunch();
    }
}

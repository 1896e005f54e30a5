package com.appsflyer;

/**
 * The build's switches. Each one is a static setting that the start and tests may change.
 */
public class BuildSwitches {
    private static volatile boolean backendA = false;

    /** the user is in the EU: the ad SDKs then wait for the consent answer */
    public static volatile boolean euUser = false;
    /** the misc mediation SDK (cross-promotion icon and interactive ads) and the servers' ad lists are used */
    public static volatile boolean miscMediationEnabled = true;
    /** the "gold" mediation SDK is started */
    public static volatile boolean goldSdkEnabled = true;
    /** ad revenue milestones are tracked (analytics2.RevenueTracker) */
    public static volatile boolean revenueTrackingEnabled = true;
    /** the stored SDK-key map may override app.config3's built-in values */
    public static volatile boolean storedConfigEnabled = true;
    /** the build's test mode (the gold SDK's test flag; also part of the server address and revenue event names) */
    public static volatile boolean testMode = false;

    /** Which back end billing, config and the connection run on: true for mode A (app.billing, app.state), false for mode B. */
    public static boolean isBackendA() {
        return backendA;
    }

    /** The mode switch as a setting (the start and tests set it). */
    public static void setBackendA(boolean modeA) {
        backendA = modeA;
    }

    public static boolean isEuUser() {
        return euUser;
    }

    public static boolean isMiscMediationEnabled() {
        return miscMediationEnabled;
    }

    public static boolean isGoldSdkEnabled() {
        return goldSdkEnabled;
    }

    public static boolean isRevenueTrackingEnabled() {
        return revenueTrackingEnabled;
    }

    public static boolean isStoredConfigEnabled() {
        return storedConfigEnabled;
    }

    public static boolean isTestMode() {
        return testMode;
    }
}

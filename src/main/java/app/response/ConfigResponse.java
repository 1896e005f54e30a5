package app.response;

/** The config push as EventRouter reads it. */
public class ConfigResponse {
    /** The push itself: app.remote.ConfigResponse (its data.info is the offer info for the consent state). */
    public static class ConfigEntry extends app.remote.ConfigResponse {
    }
}

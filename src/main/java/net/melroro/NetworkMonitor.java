package net.melroro;

import api.ApiResponse;

import app.config4.ConfigManager;

/** Refreshes the remote config: the config the server last sent (cached by ConfigManager) becomes the live one and is handed on. */
public class NetworkMonitor {

    private static final NetworkMonitor instance = new NetworkMonitor();

    public static NetworkMonitor getInstance() {
        return instance;
    }

    public void refreshConfig() {
        ApiResponse.SessionData data = new ApiResponse.SessionData();
        data.config = ConfigManager.getInstance().loadCachedConfig();
        ApiResponse<ApiResponse.SessionData> response = new ApiResponse<>();
        response.data = data;
        ConfigManager.getInstance().updateConfig(response);
    }
}

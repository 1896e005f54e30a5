/*
 * Forwards every call to ConfigManager's singleton, reading it anew each time, so it keeps no
 * config state of its own; one instance is made eagerly.
 */
package app.state;

import app.config4.ConfigManager;
import app.remote.ConfigResponse;

/**
 * 模式 A 的远程配置：与 app.config4.ConfigManager 同一份服务端配置
 */
public class RemoteConfig {
    private static final RemoteConfig INSTANCE = new RemoteConfig();

    public static RemoteConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Builds a new wrapper around the current body on each call; null until ConfigManager has a
     * body, so callers must check.
     */
    public ConfigResponse.ConfigWrapper getRemoteConfig() {
        ConfigResponse.ConfigBody body = ConfigManager.getInstance().getConfig();
        if (body == null) {
            return null;
        }
        ConfigResponse.ConfigWrapper wrapper = new ConfigResponse.ConfigWrapper();
        wrapper.config = body;
        return wrapper;
    }

    public float getSamplingRate() {
        return ConfigManager.getInstance().getSamplingRate();
    }

    /**
     * Missing keys are resolved by ConfigManager; the typed getters below pass the caller's
     * default straight through.
     */
    public boolean getEnableFunc(String key) {
        return ConfigManager.getInstance().getEnableFunc(key);
    }

    public boolean getBooleanValue(String key, boolean def) {
        return ConfigManager.getInstance().getBooleanValue(key, def);
    }

    public float getNumberValue(String key, float def) {
        return ConfigManager.getInstance().getNumberValue(key, def);
    }

    public String getStringValue(String key, String def) {
        return ConfigManager.getInstance().getStringValue(key, def);
    }
}

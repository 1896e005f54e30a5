package app.billing;

import app.util2.DeviceInfo;

import com.appsflyer.AppRuntime;

/**
 * The build's flags that shape the game server's URLs (SocketClient) and what a connection error switches off
 * (the ReconnectSchedulers): a debug build, a release build, and a release whose device id passes the check.
 */
public class FlagChecker {
    private static FlagChecker instance;

    public static FlagChecker getInstance() {
        if (instance == null) {
            instance = new FlagChecker();
        }
        return instance;
    }

    public boolean isDebugMode() {
        return AppRuntime.isDebuggable();
    }

    public boolean isReleaseAllowed() {
        return !isDebugMode();
    }

    public boolean isCheckPassed() {
        return isReleaseAllowed() && DeviceInfo.isValidHexSuffix(DeviceInfo.getHashSuffix());
    }
}

package app.game;

import android.app.Application;

import androidkeystore.AndroidKeyStoreProvider;

/**
 * The host's part before the app runs, as a device provides it: the Android keystore (the stand-in provider).
 * Named in src/test/resources/robolectric.properties, so the start and every test run under it.
 */
public class HostApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AndroidKeyStoreProvider.install();
    }
}

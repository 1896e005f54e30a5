package app.game;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The program's start: GameActivity launched under Robolectric (the host), its log on standard output.
 * Run it with the README's start command; the test runs do not pick it up (its name does not end in Test).
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        // the game's server: the stand-in on this machine (README, Settings)
        app.config3.ConfigManager.getInstance().setServerUrls(gameserver.GameServer.local().url());
        reportserver.ReportServer reports = new reportserver.ReportServer();
        // Android creates the manifest's providers before the app runs; Robolectric leaves that to its host
        Robolectric.setupContentProvider(androidx.lifecycle.ProcessLifecycleOwnerInitializer.class);
        Log.i("GameStart", "launching GameActivity");
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        Log.i("GameStart", "GameActivity created and resumed; the game's script calls SdkBridge.init");
        ads.tracking.SdkBridge.init("");
        // the script's login gives the report address, the stand-in report server's; uploads stop at a hidden
        // service name (analytics/DeviceInfo.java isNetworkConnected), so the server receives nothing yet
        ads.tracking.SdkBridge.onLoginSuccess("player-1", reports.start());
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
        controller.pause().stop().destroy();
        Log.i("GameStart", "GameActivity stopped");
        Log.i("GameStart", "game server opened " + gameserver.GameServer.local().connections() + " sockets");
        Log.i("GameStart", "report server received " + reports.getReceived().size() + " requests");
        reports.shutdown();
    }
}

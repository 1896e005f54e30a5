package app.game;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

/**
 * The program's start: GameActivity launched under Robolectric (the host), its log on standard output.
 * Run it with the README's start command; the test runs do not pick it up (its name does not end in Test).
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {

    @Test
    public void start() {
        ShadowLog.stream = System.out;
        Log.i("GameStart", "launching GameActivity");
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
        Log.i("GameStart", "GameActivity created and resumed");
        controller.pause().stop().destroy();
        Log.i("GameStart", "GameActivity stopped");
    }
}

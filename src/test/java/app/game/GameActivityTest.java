/*
 * Launches the game activity under Robolectric and checks that the activity tracker holds it, with
 * the script bridge as its listener. It also checks that each lifecycle step and activity result
 * is logged by the tracker and passed on, in order, to the SDK wrapper.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ads.tracking.ActivityTracker;
import scriptbridge.CocosScriptBridge;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    /**
     * Collects the messages recorded under one tag, in the order they were logged.
     */
    private static List<String> log(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void startAttachesActivityAndBridgeAndHandsOnLifecycle() {
        // setup() runs create, start and resume, which accounts for the first onStart and onResume
        // in the SDK wrapper's list.
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity activity = controller.get();

        ActivityTracker tracker = ActivityTracker.getInstance();
        assertSame(activity, tracker.getActivity());
        assertTrue(tracker.getListener() instanceof CocosScriptBridge);

        // Request code 7 with RESULT_OK (-1) shows up as "result 7 -1" in the tracker's log and as
        // "onActivityResult 7" in the wrapper's.
        shadowOf(activity).callOnActivityResult(7, Activity.RESULT_OK, null);
        controller.pause().resume().pause().stop().destroy();
        List<String> log = log("ActivityTracker");
        assertTrue(log.contains("created " + GameActivity.class.getName()));
        // There are two resumes: one from setup() and one from the resume() call in the chain
        // above.
        assertEquals(2, log.stream().filter("resumed"::equals).count());
        assertTrue(log.contains("paused"));
        assertTrue(log.contains("result 7 " + Activity.RESULT_OK));
        assertTrue(log.contains("stopped"));
        assertTrue(log.contains("destroyed"));
        // Destroy clears the tracker's reference to the activity.
        assertNull(tracker.getActivity());
        // the engine's service SDK gets the lifecycle too
        assertEquals(Arrays.asList("init " + GameActivity.class.getName(), "onStart", "onResume",
                "onActivityResult 7", "onPause", "onResume", "onPause", "onStop", "onDestroy"), log("SDKWrapper"));
    }
}

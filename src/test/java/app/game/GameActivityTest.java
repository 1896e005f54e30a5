package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import ads.tracking.ActivityTracker;
import scriptbridge.CocosScriptBridge;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    private static List<String> trackerLog() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ActivityTracker")) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void startAttachesActivityAndBridgeAndHandsOnLifecycle() {
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity activity = controller.get();

        ActivityTracker tracker = ActivityTracker.getInstance();
        assertSame(activity, tracker.getActivity());
        assertTrue(tracker.getListener() instanceof CocosScriptBridge);

        controller.pause().resume().pause().stop().destroy();
        List<String> log = trackerLog();
        assertTrue(log.contains("created " + GameActivity.class.getName()));
        assertEquals(2, log.stream().filter("resumed"::equals).count());
        assertTrue(log.contains("paused"));
        assertTrue(log.contains("destroyed"));
        assertNull(tracker.getActivity());
    }
}

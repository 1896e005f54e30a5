package billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Looper;

import org.json.JSONObject;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import ads.tracking.ActivityTracker;
import ads.tracking.SdkBridge;
import ads.util.XorCodec;
import app.billing.PurchaseManager;
import app.game.GameActivity;
import app.message.EventData;
import com.cocos.lib.CocosJavascriptJavaBridge;
import billing2.BillingContext;

@RunWith(RobolectricTestRunner.class)
public class TrackerFacadeTest {

    static ActivityController<GameActivity> start(boolean modeA) {
        return start(modeA, gameserver.GameServer.local().url());
    }

    static ActivityController<GameActivity> start(boolean modeA, String serverUrl) {
        com.appsflyer.f_2.setBv(modeA);
        app.config3.ConfigManager.getInstance().setServerUrls(serverUrl);
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    // Job 1: the start attaches the billing of the mode the switch picks; pause is posted on that mode's bus
    @Test
    public void startAttachesBillingOfTheSwitchedMode() {
        List<Object> posted = new ArrayList<>();
        app.event.EventBus.getInstance().register((type, data) -> posted.add(type), app.event.EventType.ON_PAUSE);
        app.events.EventBus.getInstance().subscribe((type, data) -> posted.add(type), events.EventType.ON_PAUSE);

        ActivityController<GameActivity> modeB = start(false);
        assertSame(app.billing2.BillingManager.getInstance(), BillingContext.callback);
        assertTrue(SdkBridge.isBillingInitSuccess());
        modeB.pause().stop().destroy();
        assertFalse(SdkBridge.isBillingInitSuccess());

        start(true).pause();
        assertSame(PurchaseManager.getInstance(), BillingContext.callback);
        assertEquals(Arrays.asList(app.event.EventType.ON_PAUSE, events.EventType.ON_PAUSE), posted);
    }

    // Job 4: the server's sync push sets the time the game's script reads; a push without a time changes nothing
    @Test
    public void serverTimeFollowsSyncPush() throws Exception {
        start(false);
        String hidden = XorCodec.xorToString(new byte[]{}, "");
        long serverTime = System.currentTimeMillis() - 3_600_000L;
        app.event.EventBus.getInstance().post(app.event.EventType.SYNC_EVENT,
                new EventData(hidden, new JSONObject().put(hidden, serverTime).toString()));
        assertEquals(serverTime, SdkBridge.serverTimeMillisLong(), 1000);
        app.event.EventBus.getInstance().post(app.event.EventType.SYNC_EVENT, new EventData(hidden, "{}"));
        assertEquals(serverTime, SdkBridge.serverTimeMillisLong(), 1000);
    }

    // Job 5: a task report from the script goes to the game server; the server's answer reaches the script
    @Test
    public void taskReportAnswerReachesTheScript() throws Exception {
        // not started: the start's analytics and the connection keep values under the same hidden preference key
        com.appsflyer.f_2.setBv(false);
        ActivityTracker.getInstance().attach(Robolectric.buildActivity(GameActivity.class).get(),
                new scriptbridge.CocosScriptBridge(), null);
        ActivityTracker.getInstance().enabled = true; // the script has called SdkBridge.init
        app.config3.ConfigManager.getInstance().setServerUrls(gameserver.GameServer.local().url());
        Field urls = net.melroro.ConnectionManager.class.getDeclaredField("serverUrls"); // built once: an earlier start built them
        urls.setAccessible(true);
        urls.set(net.melroro.ConnectionManager.getInstance(), null);
        net.melroro.ConnectionManager.getInstance().init();
        net.melroro.ConnectionStatus.getInstance().connect();
        waitFor(() -> net.melroro.ConnectionStatus.getInstance().isConnected());
        SdkBridge.pMaxCreate(7, "e1", "");
        waitFor(() -> CocosJavascriptJavaBridge.evaluated.stream()
                .anyMatch(s -> s.contains("onNativeLoaded") && s.contains("\"quantity\":7")));
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.getAsBoolean());
    }

    // Job 8: a notice opens its link; cancelled (no force exit), later notices stay away
    @Test
    public void noticeOpensLinkAndStaysAwayOnceCancelled() {
        GameActivity activity = start(false).get();
        ActivityTracker.getInstance().enabled = true; // the script has called SdkBridge.init
        TrackerFacade.getInstance().showDialog("new version", false, "", "https://127.0.0.1/page");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("new version", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Uri.parse("https://127.0.0.1/page"), shadowOf(activity).getNextStartedActivity().getData());

        TrackerFacade.getInstance().showDialog("again", false, "", "https://127.0.0.1/page");
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.reset();
        TrackerFacade.getInstance().showDialog("third", false, "", "");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}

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
import app.packet.FrameCodec;
import app.packet.PacketCodec;
import com.cocos.lib.CocosJavascriptJavaBridge;
import billing2.BillingContext;

@RunWith(RobolectricTestRunner.class)
public class TrackerFacadeTest {

    public static ActivityController<GameActivity> start(boolean modeA) throws Exception {
        return start(modeA, gameserver.GameServer.local().url());
    }

    /** GameActivity started in the switched mode, its sockets pointed at the server (addresses made anew). */
    public static ActivityController<GameActivity> start(boolean modeA, String serverUrl) throws Exception {
        com.appsflyer.BuildSwitches.setBackendA(modeA);
        app.config3.ConfigManager.getInstance().setServerUrls(serverUrl);
        // each socket builds its addresses once: an earlier start in this run built them
        app.socket.SocketClient.getInstance().setOverrideUid(null);
        Field urls = net.melroro.ConnectionManager.class.getDeclaredField("serverUrls");
        urls.setAccessible(true);
        urls.set(net.melroro.ConnectionManager.getInstance(), null);
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** A push of the stand-in game server (on the hidden route), once the start's socket is open. */
    public static void push(JSONObject body) throws Exception {
        waitFor(() -> net.melroro.ConnectionStatus.getInstance().isConnected());
        gameserver.GameServer.local().push(FrameCodec.frame(FrameCodec.TYPE_PUSH, PacketCodec.encode(0,
                PacketCodec.TYPE_PUSH, 0, XorCodec.xorToString(new byte[]{}, ""), FrameCodec.toUtf8(body.toString()))));
    }

    /** A config push: the config body under the keys ConfigManager.storeRemoteConfig reads (hidden: ""). */
    public static JSONObject configPush(JSONObject config) throws Exception {
        String hidden = XorCodec.xorToString(new byte[]{}, "");
        return new JSONObject().put(hidden, new JSONObject().put(hidden, config.put(hidden, "1")));
    }

    // The start attaches the billing of the mode the switch picks; pause is posted on that mode's bus
    @Test
    public void startAttachesBillingOfTheSwitchedMode() throws Exception {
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

    // The server's sync push sets the time the game's script reads
    @Test
    public void serverTimeFollowsSyncPush() throws Exception {
        start(false);
        long serverTime = System.currentTimeMillis() - 3_600_000L;
        push(new JSONObject().put(XorCodec.xorToString(new byte[]{}, ""), serverTime));
        waitFor(() -> Math.abs(SdkBridge.serverTimeMillisLong() - serverTime) < 1000);
    }

    // In mode A, a task report from the script goes to the game server; the server's answer reaches the script
    @Test
    public void taskReportAnswerReachesTheScript() throws Exception {
        start(true);
        ActivityTracker.getInstance().enabled = true; // the script has called SdkBridge.init
        waitFor(() -> net.melroro.ConnectionStatus.getInstance().isConnected());
        SdkBridge.pMaxCreate(7, "e1", "");
        waitFor(() -> CocosJavascriptJavaBridge.evaluated.stream()
                .anyMatch(s -> s.contains("onNativeLoaded") && s.contains("\\\"quantity\\\":7")));
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.getAsBoolean());
    }

    // A notice opens its link; cancelled (no force exit), later notices stay away
    @Test
    public void noticeOpensLinkAndStaysAwayOnceCancelled() throws Exception {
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

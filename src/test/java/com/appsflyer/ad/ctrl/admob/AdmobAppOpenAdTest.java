/*
 * Moves GameActivity through background and foreground cycles to check the app-open ad. Init alone
 * shows no dialog, the first return shows one, and after that dialog is clicked and dismissed, the
 * next return shows a different dialog. The process lifecycle provider is set up before the
 * activity is built, so the process has a lifecycle owner when the activity cycles.
 */
package com.appsflyer.ad.ctrl.admob;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import app.game.GameActivity;

@RunWith(RobolectricTestRunner.class)
public class AdmobAppOpenAdTest {

    /**
     * ProcessLifecycleOwner reports the app's stop only after a short delay, so one second of
     * main-looper time lets the app count as backgrounded before restart and resume; the final
     * idle runs anything posted on return before the caller looks for dialogs.
     */
    private static void backgroundAndForeground(ActivityController<GameActivity> game) {
        game.pause().stop();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        game.restart().resume();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void adLoadsAndShowsEachTimeTheAppComesBack() {
        // Android starts lifecycle-process through its manifest provider at process start; Robolectric does not
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        // the unit id sits under the paramMap key, which is hidden (""); AdsFacade hands in its SDK-key map
        AdmobAppOpenAdManager.getInstance().init(RuntimeEnvironment.getApplication(),
                Collections.singletonMap("", "app-open-unit"));
        ShadowLooper.idleMainLooper();
        // The ad was only initialised, with no return from the background yet, so no dialog is
        // expected.
        assertNull(ShadowDialog.getLatestDialog());

        backgroundAndForeground(game);
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0).performClick();
        ad.dismiss();
        ShadowLooper.idleMainLooper();
        assertFalse(ad.isShowing());

        backgroundAndForeground(game);
        // The second return shows a new dialog rather than the one that was dismissed.
        assertNotSame(ad, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}

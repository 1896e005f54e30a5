/*
 * Drives the icon and interactive-page calls that SdkBridge exposes for three mediation networks,
 * and counts the views added to GameActivity's content view. Both MediationMiscSdk.init overloads
 * run first. The main looper is drained before each count so that posted view changes have landed.
 */
package com.appsflyer.ad.mediation.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

import ads.tracking.SdkBridge;
import app.game.GameActivity;

@RunWith(RobolectricTestRunner.class)
public class MediationMiscAdsTest {

    @Test
    public void scriptShowsAndHidesIconsAndOpensInteractivePage() {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // what AdsFacade.init and initBanner hand the SDK
        MediationMiscSdk.init(game.getApplication(), Collections.emptyMap(), false);
        MediationMiscSdk.init(game);
        ViewGroup content = game.findViewById(android.R.id.content);
        int views = content.getChildCount();

        SdkBridge.adFlyShowIconAd("fly", 50, 50, 5, 5, false);
        SdkBridge.flatAdsShowIconAd("flat", 50, 50, 60, 5);
        SdkBridge.okSpinShowIconAd("spin", 50, 50, 120, 5);
        ShadowLooper.idleMainLooper();
        // Three show calls add only two views while the spin icon still reports not ready.
        assertEquals(views + 2, content.getChildCount());
        assertFalse(SdkBridge.okSpinIsIconReady("spin"));

        SdkBridge.okSpinLoadIconAd("spin");
        ShadowLooper.idleMainLooper();
        assertTrue(SdkBridge.okSpinIsIconReady("spin"));
        SdkBridge.okSpinShowIconAd("spin", 50, 50, 120, 5);
        SdkBridge.adFlyHideIconAd("fly");
        SdkBridge.flatAdsHideIconAd("flat");
        ShadowLooper.idleMainLooper();
        // After the load, spin shows and fly and flat are hidden, which leaves one view above the
        // starting count.
        assertEquals(views + 1, content.getChildCount());

        // The interactive page reports ready without any load call, and opening it shows a dialog.
        assertTrue(SdkBridge.okSpinIsInteractiveReady("page"));
        SdkBridge.okSpinOpenInteractive("page");
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}

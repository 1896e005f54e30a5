package com.appsflyer.ad.newbyear.icon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.cocos.lib.CocosJavascriptJavaBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ads.AdsFacade;
import ads.tracking.SdkBridge;
import app.game.GameActivity;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class IconAdTest {

    @Test
    public void iconShowsOverGameUpToHiddenEllipsizeNameAndHides() {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        ViewGroup content = game.findViewById(android.R.id.content);
        int views = content.getChildCount();
        // every config key is hidden (""): the one entry's id, title, urls and numbers all come from its "" value
        AdsFacade.getInstance().setNewbyearConfig("{\"\":{\"\":[{\"\":\"7\"}]}}");

        IllegalArgumentException stop = assertThrows(IllegalArgumentException.class,
                () -> AdsFacade.getInstance().showNewbyearIconAd(game, "7", 120, 120, 10, 20));
        assertTrue(stop.getMessage().contains(TextUtils.TruncateAt.class.getSimpleName()));
        assertEquals(views + 1, content.getChildCount());

        // shown from a second screen while the first lives on: the icon moves to the second screen
        GameActivity next = Robolectric.buildActivity(GameActivity.class).setup().get();
        ViewGroup nextContent = next.findViewById(android.R.id.content);
        int nextViews = nextContent.getChildCount();
        assertThrows(IllegalArgumentException.class,
                () -> AdsFacade.getInstance().showNewbyearIconAd(next, "7", 120, 120, 10, 20));
        assertEquals(views, content.getChildCount());
        assertEquals(nextViews + 1, nextContent.getChildCount());

        AdsFacade.getInstance().newbyearHideIconAd("7");
        assertEquals(nextViews, nextContent.getChildCount());
    }

    @Test
    public void iconEventsReachTheScript() {
        Robolectric.buildActivity(GameActivity.class).setup();
        SdkBridge.init("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        IconManager icon = new IconManager();
        icon.config = new IconConfig();
        icon.config.id = "7";

        // shown, clicked, rewarded and its page closed, as IconManager reports them
        icon.onIconShown();
        AdManager.getInstance().reportClick(icon);
        icon.onRewardEarned();
        icon.onPageDismissed();
        shadowOf(Looper.getMainLooper()).idle();
        // every key of the event's JSON is hidden (""), so the last value stays under the one key;
        // the JSON goes into a script string literal, so its quotes are escaped there
        assertTrue(CocosJavascriptJavaBridge.evaluated.contains("onAdLoaded{\\\"\\\":\\\"\\\"}"));
        assertTrue(CocosJavascriptJavaBridge.evaluated.contains("onAdClicked{\\\"\\\":\\\"\\\"}"));
        assertTrue(CocosJavascriptJavaBridge.evaluated.contains("onAdRewarded{\\\"\\\":\\\"\\\"}"));
        assertTrue(CocosJavascriptJavaBridge.evaluated.contains("onAdEnded{\\\"\\\":\\\"\\\"}"));
    }
}

/*
 * Game screen activity that forwards its lifecycle events, activity results and state saving to
 * the SDK wrapper singleton, and several of them to the activity tracker. onCreate sets up both
 * only for the task's root instance. It reads the game's container view by reflection and attaches
 * it to the tracker together with a script bridge.
 */
package app.game;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ViewGroup;

import com.cocos.lib.CocosActivity;
import com.cocos.service.SDKWrapper;

import java.lang.reflect.Field;

import ads.tracking.ActivityTracker;
import static ads.util.XorCodec.xorToString;
import scriptbridge.CocosScriptBridge;

public class GameActivity extends CocosActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 非根 Activity 直接结束
        if (!isTaskRoot()) {
            return;
        }

        SDKWrapper.shared().init(this);

        // 通过反射取得游戏容器视图
        try {
            // The class and field are looked up by name, and setAccessible lets the field be read
            // even though it is not accessible from here.
            Class<?> cocosClass = Class.forName(xorToString(new byte[]{}, ""));
            Field containerField = cocosClass.getDeclaredField(xorToString(new byte[]{}, ""));
            containerField.setAccessible(true);
            ViewGroup cocosGameContainer = (ViewGroup) containerField.get(this);

            ActivityTracker.getInstance().attach(this, new CocosScriptBridge(), cocosGameContainer);
        } catch (Exception e) {
            e.printStackTrace();

            ActivityTracker.getInstance().attach(this, new CocosScriptBridge(), null);
        }

        // Creation is reported only after attach, so the tracker is bound to this activity first.
        ActivityTracker.getInstance().onActivityCreated(this, savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        SDKWrapper.shared().onResume();

        ActivityTracker.getInstance().onActivityResumed(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        SDKWrapper.shared().onPause();

        ActivityTracker.getInstance().onActivityPaused(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 非根 Activity 直接结束
        if (!isTaskRoot()) {
            return;
        }

        SDKWrapper.shared().onDestroy();

        ActivityTracker.getInstance().onActivityDestroyed(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDKWrapper.shared().onActivityResult(requestCode, resultCode, data);

        ActivityTracker.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // New intents reach only the SDK wrapper, not the tracker.
        SDKWrapper.shared().onNewIntent(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKWrapper.shared().onRestart();

        // The tracker hears of a start only here, on restart, because onStart informs only the SDK
        // wrapper.
        ActivityTracker.getInstance().onActivityStarted(this);

    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKWrapper.shared().onStop();

        ActivityTracker.getInstance().onActivityStopped(this);

    }

    @Override
    public void onBackPressed() {
        // The wrapper sees the back press before the default handling, which may finish the
        // activity.
        SDKWrapper.shared().onBackPressed();
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        SDKWrapper.shared().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        SDKWrapper.shared().onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The wrapper writes into outState before the base class saves it.
        SDKWrapper.shared().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        SDKWrapper.shared().onStart();
        super.onStart();
    }

    @Override
    public void onLowMemory() {
        SDKWrapper.shared().onLowMemory();
        super.onLowMemory();
    }
}

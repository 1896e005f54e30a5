// Stand-in for the Cocos service SDK wrapper: takes the lifecycle calls that GameActivity hands on
// and logs them (tag "SDKWrapper"); no engine service lies behind it.
package com.cocos.service;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

public class SDKWrapper {
    private static final SDKWrapper INSTANCE = new SDKWrapper();
    private static final String TAG = "SDKWrapper";

    public static SDKWrapper shared() { return INSTANCE; }

    /**
     * These methods only log, while the Cocos service wrapper hands these lifecycle calls on to
     * the project's service SDKs.
     */
    public void init(Activity activity) { Log.i(TAG, "init " + activity.getClass().getName()); }
    public void onResume() { Log.i(TAG, "onResume"); }
    public void onPause() { Log.i(TAG, "onPause"); }
    public void onDestroy() { Log.i(TAG, "onDestroy"); }
    public void onActivityResult(int requestCode, int resultCode, Intent data) { Log.i(TAG, "onActivityResult " + requestCode); }
    public void onNewIntent(Intent intent) { Log.i(TAG, "onNewIntent"); }
    public void onRestart() { Log.i(TAG, "onRestart"); }
    public void onStop() { Log.i(TAG, "onStop"); }
    public void onBackPressed() { Log.i(TAG, "onBackPressed"); }
    public void onConfigurationChanged(Configuration newConfig) { Log.i(TAG, "onConfigurationChanged"); }
    public void onRestoreInstanceState(Bundle savedInstanceState) { Log.i(TAG, "onRestoreInstanceState"); }
    public void onSaveInstanceState(Bundle outState) { Log.i(TAG, "onSaveInstanceState"); }
    public void onStart() { Log.i(TAG, "onStart"); }
    public void onLowMemory() { Log.i(TAG, "onLowMemory"); }
}

// Stand-in for the cocos2d-x Java-to-script bridge: a script line is logged (tag "GameScript"), not run.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static int evalString(String script) {
        Log.i("GameScript", "eval: " + script);
        return 0;
    }
}

// Stand-in for the Cocos engine's Java-to-script bridge: there is no script engine here, so a script
// line is logged (tag "GameScript") and kept in the order it came, not run.
package com.cocos.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class CocosJavascriptJavaBridge {
    public static final List<String> evaluated = new ArrayList<>();

    public static int evalString(String script) {
        evaluated.add(script);
        Log.i("GameScript", "eval: " + script);
        return 0;
    }
}

// Stand-in for the "gold" mediation SDK (an outside SDK that can't be had here): keeps its settings and logs
// its initialisation; no ad network lies behind it.
package com.ironsource.gold;

import android.util.Log;

import com.ironsource.conf.DebugSettings;

public class GoldSourceVersionF {
    private static final GoldSourceVersionF INSTANCE = new GoldSourceVersionF();
    private DebugSettings debugSettings;

    public static GoldSourceVersionF getInstance() {
        return INSTANCE;
    }

    public GoldSourceVersionF setDebugSettings(DebugSettings debugSettings) {
        this.debugSettings = debugSettings;
        return this;
    }

    public void initialize(String appKey, boolean testMode) {
        Log.i("GoldStandIn", "initialize key=" + appKey + " test=" + testMode + " " + debugSettings);
    }
}

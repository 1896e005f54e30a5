package com.appsflyer;

import ads.util.XorCodec;

/**
 * The built-in game server addresses, hidden like the code's other strings
 * (app.config3.ConfigManager.setServerUrls replaces them).
 */
public class i_2 {
    public static final String[] aeB = {XorCodec.xorToString(new byte[]{}, "")};
}

package com.appsflyer;

import ads.util.XorCodec;

/**
 * The built-in game server addresses, hidden like the code's other strings
 * (app.config3.ConfigManager.setServerUrls replaces them).
 */
public class ServerList {
    public static final String[] BUILT_IN_URLS = {XorCodec.xorToString(new byte[]{}, "")};
}

/*
 * Holds one string key constant, built by XorCodec.xorToString at class load.
 */
package app.config2;

import ads.util.XorCodec;

public class AppKeys {

    public static final String APP_LAUNCH_KEY = XorCodec.xorToString(
            new byte[] {}, "");

}

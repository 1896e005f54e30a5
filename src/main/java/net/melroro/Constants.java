/*
 * Holds two string keys, decoded once when the class is first loaded.
 */
package net.melroro;

public class Constants {
    public static final String loginDelayKey;

    public static final String mismatchedCfcKey;

    static {
        loginDelayKey = mx.StringDecoder.decode(new byte[]{},
                "");
        mismatchedCfcKey = mx.StringDecoder.decode(new byte[]{}, "");
    }
}

/*
 * Holds string keys as public constants, each built once at class load by XorCodec.xorToString
 * from a byte array and a key.
 */
package app.config2;

import ads.util.XorCodec;

public class AdjustKeys {

    public static final String NO_ORGANIC_NETWORK_KEY = XorCodec.xorToString(
            new byte[] {}, "");

    public static final String NETWORK_KEY = XorCodec.xorToString(
            new byte[] {}, "");

    public static final String ATTRIBUTION_TIME_KEY = XorCodec.xorToString(
            new byte[] {}, "");

    public static final String RD_TYPE_KEY = XorCodec.xorToString(
           new byte[] {}, "");


}

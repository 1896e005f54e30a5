/*
 * Holds two shared ad type string constants, decoded once at class load.
 */
package ads.api;

import ads.util.XorCodec;

public class AdTypes {
    public static final String mediationType = XorCodec.decode(new byte[]{}, "");
    public static final String miscType = XorCodec.decode(new byte[]{}, "");
}

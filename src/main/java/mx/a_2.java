package mx;

import ads.util.XorCodec;

/**
 * The code's string decoder under its short name: the same as ads.util.XorCodec.xorToString.
 */
public class a_2 {
    public static String g(byte[] data, String key) {
        return XorCodec.xorToString(data, key);
    }
}

package mx;

import ads.util.XorCodec;

/**
 * The code's string decoder as the network and config code call it: the same as ads.util.XorCodec.xorToString.
 */
public class StringDecoder {
    public static String decode(byte[] data, String key) {
        return XorCodec.xorToString(data, key);
    }
}

/*
 * Holds shared string constants whose names mark them as keys for stored values such as the uid,
 * message id, URL prefixes and pause time. Each is computed once, when the class loads, by
 * XorCodec.xorToString, so its content is whatever that call returns and not a literal.
 */
package analytics;

import ads.util.XorCodec;

public class ConfigKeys {
    public static final String KEY_UID = XorCodec.xorToString(new byte[]{}, "");

    public static final String MSG_ID_KEY = XorCodec.xorToString(new byte[]{}, "");

    public static final String URL_PREFIX_KEY = XorCodec.xorToString(new byte[]{}, "");

    public static final String APP_PAUSE_TIME_KEY = XorCodec.xorToString(new byte[]{}, "");

    public static final String WSS_URL_KEY = XorCodec.xorToString(new byte[]{}, "");

    public static final String WSS_URL_PREFIX_KEY = XorCodec.xorToString(new byte[]{}, "");

    public static final String IDFA_KEY = XorCodec.xorToString(new byte[]{}, "");

    public static final String UID_LONG_KEY = XorCodec.xorToString(new byte[]{}, "");

    public static final String UID_TOKEN_KEY = XorCodec.xorToString(new byte[]{}, "");

    public static final String EMPTY_VALUE = XorCodec.xorToString(new byte[]{}, "");
}

/*
 * Message-type identifiers held as string constants, each decoded once when the class is
 * initialized. Request and reply constants come in pairs, such as C2S_CREATE_ORDER and
 * S2C_CREATE_ORDER. Because the values are computed at runtime rather than written as literals,
 * they are not compile-time constants: compare them with equals, not ==, and they cannot serve as
 * switch case labels.
 */
package messages;

import ads.util.XorCodec;

public class MessageTypes {
    public static final String S2C_ECHO = XorCodec.decode(new byte[]{}, "");
    public static final String S2C_REG_LOGIN = XorCodec.decode(new byte[]{}, "");
    public static final String S2C_INFO = XorCodec.decode(new byte[]{}, "");
    public static final String S2C_HEARTBEAT = XorCodec.decode(new byte[]{}, "");
    public static final String S2C_VERIFY_TOKEN = XorCodec.decode(new byte[]{}, "");
    public static final String S2C_IAP_VERIFY_TOKEN = XorCodec.decode(new byte[]{}, "");
    public static final String S2C_CONSUME_IAP_ITEM = XorCodec.decode(new byte[]{}, "");
    public static final String C2S_CREATE_ORDER = XorCodec.decode(new byte[]{}, "");
    public static final String S2C_CREATE_ORDER = XorCodec.decode(new byte[]{}, "");
    public static final String C2S_GET_ORDER = XorCodec.decode(new byte[]{}, "");
    public static final String S2C_GET_ORDER = XorCodec.decode(new byte[]{}, "");
    public static final String S2C_PUSH_GIFT_CARD_INFO = XorCodec.decode(new byte[]{}, "");
    public static final String C2S_GET_P_MAX_CONFIG = XorCodec.decode(new byte[]{}, "");
    public static final String S2C_GET_P_MAX_CONFIG = XorCodec.decode(new byte[]{}, "");
    public static final String S2C_UPDATE_ORDER_STATE = XorCodec.decode(new byte[]{}, "");
}

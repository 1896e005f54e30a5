/*
 * Declares string constants naming app launch stages, from app start through frame socket
 * connection and login to game start, plus EVENT_STEP and EMPTY. Each value is produced by
 * XorCodec once, when the class is first initialized, and then shared by every reader.
 */
package billing;

import ads.util.XorCodec;

public class LaunchEvents {

    public static final String EVENT_APP_START = XorCodec.xorToString(new byte[]{}, "");
    public static final String EVENT_FRAME_START = XorCodec.xorToString(new byte[]{}, "");
    public static final String EVENT_FRAME_SOCKET_START = XorCodec.xorToString(new byte[]{}, "");
    public static final String EVENT_FRAME_SOCKET_CONNECTED = XorCodec.xorToString(new byte[]{}, "");
    public static final String EVENT_FRAME_LOGIN_START = XorCodec.xorToString(new byte[]{}, "");
    public static final String EVENT_FRAME_LOGIN_SUCCEED = XorCodec.xorToString(new byte[]{}, "");
    public static final String EVENT_APP_GAME_START = XorCodec.xorToString(new byte[]{}, "");
    public static final String EMPTY = XorCodec.xorToString(new byte[]{}, "");
    public static final String EVENT_STEP = XorCodec.xorToString(new byte[]{}, "");
}

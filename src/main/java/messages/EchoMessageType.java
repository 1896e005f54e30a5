/*
 * Holds the client-to-server echo message type identifier.
 */
package messages;

import ads.util.XorCodec;

public class EchoMessageType {
    public static final String C2S_ECHO = XorCodec.decode(new byte[]{}, "");
}

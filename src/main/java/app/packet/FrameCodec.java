package app.packet;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * The type Frame codec frames packets for transport.
 */
public class FrameCodec {

    /**
     * convert string to byte array
     * @param s
     *  a String
     * @return
     * byte array
     */
    public static byte[] toUtf8(String s) {
        byte[] utf8 = new byte[s.length() * 3];
        int count = 0;
        for (int i = 0; i < s.length(); i++) {
            int ic = s.codePointAt(i);
            int[] bits;
            if (ic <= 0x7f) bits = new int[] {ic};
            else if (ic <= 0x7ff) bits = new int[] {ic >> 6 | 0xC0, ic & 0x3F | 0x80};
            else if (ic <= 0xffff) bits = new int[] {ic >> 12 | 0xE0, (0x0FC0 & ic) >> 6 | 0x80, ic & 0x3F | 0x80};
            else {
                bits = new int[] {ic >> 18 | 0xF0, (0x3F000 & ic) >> 12 | 0x80, (0x0FC0 & ic) >> 6 | 0x80, ic & 0x3F | 0x80};
                i++;
            }
            for (int b : bits) {
                utf8[count] = (byte) b;
                count++;
            }
        }
        return Arrays.copyOfRange(utf8, 0, count);
    }

    /**
     * convert a data structure to String
     * @param utf8
     * a data structure to be converted
     * @return
     * a String
     */
    public static String fromUtf8(byte[] utf8) {
        int i = 0, j = 0;
        int byteCount = utf8.length;
        int res[] = new int[byteCount];
        List<Integer> codePoints = new LinkedList();
        while (i < byteCount) {
            if ((utf8[i] & 0xff) < 0x80) {
                res[j] = (utf8[i] & 0xff);
                i++;
            } else if ((utf8[i] & 0xff) < 0xe0) {
                res[j] = ((utf8[i] & 0xff & 0x3f) << 6) + (utf8[i + 1] & 0xff & 0x3f);
                i += 2;
            } else if ((utf8[i] & 0xff) < 0xf0) {
                res[j] =
                        ((utf8[i] & 0xff & 0x0f) << 12) + ((utf8[i + 1] & 0xff & 0x3f) << 6) + (utf8[i + 2] & 0xff & 0x3f);
                i += 3;
            } else {
                res[j] = ((utf8[i] & 0xff & 0x07) << 18) + ((utf8[i + 1] & 0xff & 0x3f) << 12)
                        + ((utf8[i + 2] & 0xff & 0x3f) << 6) + (utf8[i + 3] & 0xff & 0x3f);
                i += 4;
            }
            codePoints.add(res[j]);
            j++;
        }

        int[] finalChars = new int[codePoints.size()];
        for (int k = 0; k < codePoints.size(); k++) {
            finalChars[k] = codePoints.get(k);
        }
        return new String(finalChars, 0, codePoints.size());
    }

    /**
     * The constant TYPE_ACK.
     */
    public static final int TYPE_ACK = 1;

    /**
     * The constant TYPE_CONNECT.
     */
    public static final int TYPE_CONNECT = 2;

    /**
     * The constant TYPE_PUSH.
     */
    public static final int TYPE_PUSH = 3;

    /**
     * The constant TYPE_DATA.
     */
    public static final int TYPE_DATA = 4;

    /**
     * The constant TYPE_DATA_ALT.
     */
    public static final int TYPE_DATA_ALT = 4;

    /**
     * The constant TYPE_CLOSE.
     */
    public static final int TYPE_CLOSE = 5;

    /**
     * Frame a body with head for transport.
     *
     * @param type the type
     * @param body the body
     * @return the byte [ ]
     */
    public static byte[] frame(int type, byte[] body) {
        int packageLength = body != null ? body.length : 0;
        byte[] buff = new byte[packageLength + 4];
        int head = 0;
        buff[head++] = (byte) type;
        buff[head++] = (byte) (packageLength >> 16);
        buff[head++] = (byte) (packageLength >> 8);
        buff[head++] = (byte) (packageLength);
        if (body != null) {
            for (int i = 0; i < body.length; i++) {
                buff[i + 4] = body[i];
            }
        }
        return buff;
    }

    /**
     * convert byte array to Frame.Frame format is "type(byte)+
     * packageLength(3 bytes)+body(byte array)"
     *
     * @param source the source
     * @return frame
     */
    public static Frame unframe(byte[] source) {
        byte[] buf = Arrays.copyOf(source, source.length);
        int i = 0;
        byte type = buf[i++];

        int packageLen = (buf[i++] & 0xff) << 16 | (buf[i++] & 0xff) << 8 | (buf[i++] & 0xff) >>> 0 & 0xff;
        if (packageLen > buf.length - 4) {
            throw new IllegalArgumentException("frame length exceeds buffer size");
        }
        byte[] body = (packageLen > 0) ? (new byte[packageLen]) : (new byte[0]);
        for (int k = 0; k < body.length; k++) {
            body[k] = buf[k + 4];
        }
        return new Frame(type, body);
    }

    private static void skip(byte[] dest) {
    }

    /**
     * Frame class.
     */
    public static class Frame {
        /**
         * The Type.
         */
        int type;
        /**
         * The Body.
         */
        byte[] body;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public byte[] getBody() {
            return body;
        }

        public void setBody(byte[] body) {
            this.body = body;
        }

        /**
         * Instantiates a new Frame.
         *
         * @param type the type
         * @param body the body
         */
        public Frame(int type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }
}

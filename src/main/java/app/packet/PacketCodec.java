package app.packet;

import com.appsflyer.newgame.pomelo.exception.PomeloException;

import java.nio.ByteBuffer;
import java.util.Arrays;

import org.json.JSONObject;

import ads.util.XorCodec;

public class PacketCodec {
    public static final int VERSION_1 = 1;
    public static final int MAX_VALUE_16BIT = 0xffff;
    public static final int FLAG_VALUE_PRESENT = 1;

    public static final int TYPE_MASK = 0x07;
    public static final int ENCODING_NONE = 0x00; // 000
    public static final int ENCODING_SHORT = 0x01; // 001
    public static final int ENCODING_STRING = 0x02; // 010
    public static final int ENCODING_BYTES = 0x03; // 011

    public static final String DEFAULT_TEXT = XorCodec.xorToString(new byte[] {}, "");

    public static final int PRIORITY_LOW = 1;
    public static final int PRIORITY_NORMAL = 2;
    public static final int PRIORITY_HIGH = 5;
    /**
     * Decode buffer and read message packet context.
     *
     * @param buf the buffer
     * @return the packet
     */
    public static Packet decode(byte[] buf) {
        byte[] bytes = Arrays.copyOf(buf, buf.length);
        int len = bytes.length;
        int offset = 0;
        // head
        int head = bytes[offset++] & 0xff;
        int heV = head & 0x01;
        int heType = (head >> 1) & TYPE_MASK;
        // head
        // len
        int len1 = 0;
        if (hasLengthField(heType)) {
            len1 = 0;
            double factor = 0;
            int lenByte;
            do {
                lenByte = bytes[offset++] & 0xff;
                len1 += (lenByte & 0x7f) * Math.pow(2, (7 * (factor++)));
            }
            while (lenByte >= 128);
        }
        // len
        // value
        String vString = null;
        if (hasValueField(heType)) {
            if (heV != 0) {
                byte v0 = bytes[offset++];
                byte v1 = bytes[offset++];
                vString = "" + ((v0 & 0x00FF) << 8 | (v1 & 0x00FF));

            } else {
                int len2 = bytes[offset++] & 0xff;
                if (len2 > len - offset) {
                    throw new IllegalArgumentException("value length exceeds buffer size");
                }
                if (len2 > 0) {
                    byte[] vByte = new byte[len2];
                    copyBytes(vByte, 0, bytes, offset, len2);
                    vString = FrameCodec.fromUtf8(vByte);
                } else {
                    vString = "";
                }
                offset += len2;
            }
        }
        // value
        // data
        int len3 = len - offset;
        byte[] dataByte = new byte[len3];
        copyBytes(dataByte, 0, bytes, offset, len3);
        // data
        return new Packet(len1, heType, heV, vString, dataByte);
    }

    /**
     * Encode packet.
     *
     * @param id the id or sequence
     * @param type the type
     * @param value the value
     * @param heValue the he V content
     * @param data the body data
     * @return the byte [ ]
     * @throws PomeloException the pomelo exception
     */
    public static byte[] encode(int id, int type, int value, String heValue, byte[] data) throws PomeloException {
        int idBytes = hasLengthField(type) ? lengthByteCount(id) : 0;
        int heByteLength = 1;
        byte[] heValueByte = null;

        if (hasValueField(type)) {
            if (value != 0) {
                heByteLength += 2;
                try {
                    heValueByte = ByteBuffer.allocate(4).putInt(Integer.parseInt(heValue, 10)).array();
                } catch (NumberFormatException e) {
                    throw new PomeloException(XorCodec.xorToString(new byte[] {}, ""), e);
                }
            } else {
                heByteLength += 1;
                if (heValue != null) {
                    heValueByte = FrameCodec.toUtf8(heValue);
                    if (heValueByte.length > 0xff) {
                        throw new PomeloException(XorCodec.xorToString(new byte[] {}, ""));
                    }
                    heByteLength += heValueByte.length;
                }
            }
        }

        int dataLen = (data != null) ? data.length : 0;
        int resultLength = idBytes + heByteLength + dataLen;
        byte[] resBuff = new byte[resultLength];

        // head
        int offset = writeHeader(type, value, resBuff, 0);

        if (hasLengthField(type)) {
            offset = writeLength(id, resBuff, offset);
        }

        if (hasValueField(type)) {
            offset = writeValue(value, heValueByte, resBuff, offset);
        }

        // data
        if (data != null) {
            appendBytes(data, resBuff, offset);
        }
        return resBuff;
    }

    /**
     * Write head with given arguments.
     *
     * @param type the type
     * @param value the value
     * @param buf the buffer
     * @param offset the offset
     * @return the offset
     * @throws PomeloException the pomelo exception
     */
    public static int writeHeader(int type, int value, byte[] buf, int offset) throws PomeloException {
        if (type != ENCODING_NONE
                && type != ENCODING_SHORT
                && type != ENCODING_STRING
                && type != ENCODING_BYTES) {
            throw new PomeloException(XorCodec.xorToString(new byte[] {}, "") + type);
        }
        byte head = (byte) ((type) << 1 | ((value) != 0 ? 1 : 0));
        buf[offset] = head;
        return offset + 1;
    }

    /**
     * Write len with given arguments.
     *
     * @param id the id or sequence
     * @param buf the buffer
     * @param offset the offset
     * @return the offset
     */
    public static int writeLength(int id, byte[] buf, int offset) {
        int index = offset;
        do {
            int lastBit = id % 128;
            id = (int) Math.floor(id / 128);
            if (id != 0) {
                lastBit = lastBit + 128;
            }
            buf[index++] = (byte) lastBit;
        }
        while (id != 0);
        return index;
    }

    /**
     * Write value with given arguments.
     *
     * @param value the value
     * @param buf the buffer
     * @param heValueByte the he value byte array
     * @param offset the offset
     * @return the offset
     * @throws PomeloException the pomelo exception
     */
    public static int writeValue(int value, byte[] heValueByte, byte[] buf, int offset) throws PomeloException {
        int index = offset;
        if (value != 0) {
            if (heValueByte.length != 4) {
                throw new PomeloException(XorCodec.xorToString(new byte[] {}, ""));
            }
            int v0 = ByteBuffer.wrap(heValueByte).getInt();
            if (v0 > MAX_VALUE_16BIT) {
                throw new PomeloException(XorCodec.xorToString(new byte[] {}, ""));
            }
            buf[index++] = (byte) (v0 >> 8);
            buf[index++] = (byte) v0;
        } else {
            if (heValueByte != null) {
                byte len = (byte) heValueByte.length;
                buf[index++] = len;
                copyBytes(buf, index, heValueByte, 0, heValueByte.length);
                index += heValueByte.length;
            } else {
                byte len = 0;
                buf[index++] = len;
            }
        }
        return index;
    }

    public static void copyInts(int[] dest, int destOffset, int[] src, int srcOffset, int len) {
        for (int i = 0; i < len; i++) {
            dest[destOffset + i] = src[srcOffset + i];
        }
    }

    public static void copyBytes(byte[] dest, int destOffset, byte[] src, int srcOffset, int len) {
        for (int i = 0; i < len; i++) {
            dest[destOffset + i] = src[srcOffset + i];
        }
    }

    public static int appendBytes(byte[] src, byte[] dest, int offset) {
        copyBytes(dest, offset, src, 0, src.length);
        return offset + src.length;
    }

    public static boolean hasLengthField(int type) {
        return type == ENCODING_NONE || type == ENCODING_STRING;
    }

    public static boolean hasValueField(int type) {
        return type == ENCODING_NONE || type == ENCODING_SHORT || type == ENCODING_BYTES;
    }

    /**
     * Counts the number of bytes to encoding the integer
     * @param n
     * The input
     * @return
     * The counted number of bytes
     */
    public static int lengthByteCount(int n) {
        int len = 0;
        do {
            len++;
            n = n >> 7;
        } while (n > 0);
        return len;
    }

    /**
     * The type Packet.
     */
    public static class Packet {
        /**
         * The Id.
         */
        int id;

        /**
         * The Type.
         */
        int type;

        /**
         * The Sequence.
         */
        int sequence;

        /**
         * The Text.
         */
        String text;

        /**
         * The Body.
         */
        byte[] body;

        /**
         * The Json.
         */
        JSONObject json;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getSequence() {
            return sequence;
        }

        public void setSequence(int sequence) {
            this.sequence = sequence;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public byte[] getBody() {
            return body;
        }

        public void setBody(byte[] body) {
            this.body = body;
        }

        public JSONObject getJson() {
            return json;
        }

        public void setJson(JSONObject json) {
            this.json = json;
        }

        /**
         * Instantiates a new Packet.
         *
         * @param id the id or sequence
         * @param type the type
         * @param sequence the sequence
         * @param text the text
         * @param body the body data
         */
        public Packet(int id, int type, int sequence, String text, byte[] body) {
            this.id = id;
            this.type = type;
            this.sequence = sequence;
            this.text = text;
            this.body = body;
        }

        /**
         * convert object to String
         */
        @Override
        public String toString() {
            return XorCodec.xorToString(new byte[] {}, "") + id + XorCodec.xorToString(new byte[] {}, "") + type + XorCodec.xorToString(new byte[] {}, "") + sequence + XorCodec.xorToString(new byte[] {}, "") + text + XorCodec.xorToString(new byte[] {}, "") + Arrays.toString(body) + XorCodec.xorToString(new byte[] {}, "") + (json != null ? json.toString() : "") + XorCodec.xorToString(new byte[] {}, "");
        }

        public String getKey() {
            return XorCodec.xorToString(new byte[] {}, "") + sequence + XorCodec.xorToString(new byte[] {}, "") + text;
        }

        public String toLogString() {
            return XorCodec.xorToString(new byte[] {}, "") + sequence + XorCodec.xorToString(new byte[] {}, "") + text + XorCodec.xorToString(new byte[] {}, "") + (json != null ? json.toString() : "");
        }
    }
}

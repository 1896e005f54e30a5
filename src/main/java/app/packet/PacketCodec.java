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
    public static final int TYPE_REQUEST = 0x00; // 000
    public static final int TYPE_NOTIFY = 0x01; // 001
    public static final int TYPE_RESPONSE = 0x02; // 010
    public static final int TYPE_PUSH = 0x03; // 011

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
        int compressRoute = head & 0x01;
        int type = (head >> 1) & TYPE_MASK;
        // head
        // id
        int id = 0;
        if (hasId(type)) {
            id = 0;
            double factor = 0;
            int lenByte;
            do {
                lenByte = bytes[offset++] & 0xff;
                id += (lenByte & 0x7f) * Math.pow(2, (7 * (factor++)));
            }
            while (lenByte >= 128);
        }
        // id
        // route
        String route = null;
        if (hasRoute(type)) {
            if (compressRoute != 0) {
                byte v0 = bytes[offset++];
                byte v1 = bytes[offset++];
                route = "" + ((v0 & 0x00FF) << 8 | (v1 & 0x00FF));

            } else {
                int routeLength = bytes[offset++] & 0xff;
                if (routeLength > len - offset) {
                    throw new IllegalArgumentException("value length exceeds buffer size");
                }
                if (routeLength > 0) {
                    byte[] routeBytes = new byte[routeLength];
                    copyBytes(routeBytes, 0, bytes, offset, routeLength);
                    route = FrameCodec.fromUtf8(routeBytes);
                } else {
                    route = "";
                }
                offset += routeLength;
            }
        }
        // route
        // data
        int bodyLength = len - offset;
        byte[] body = new byte[bodyLength];
        copyBytes(body, 0, bytes, offset, bodyLength);
        // data
        return new Packet(id, type, compressRoute, route, body);
    }

    /**
     * Encode packet.
     *
     * @param id the id or sequence
     * @param type the type
     * @param compressRoute non-zero when the route is a 16-bit route code
     * @param route the route
     * @param data the body data
     * @return the byte [ ]
     * @throws PomeloException the pomelo exception
     */
    public static byte[] encode(int id, int type, int compressRoute, String route, byte[] data) throws PomeloException {
        int idBytes = hasId(type) ? idByteCount(id) : 0;
        int headLength = 1;
        byte[] routeBytes = null;

        if (hasRoute(type)) {
            if (compressRoute != 0) {
                headLength += 2;
                try {
                    routeBytes = ByteBuffer.allocate(4).putInt(Integer.parseInt(route, 10)).array();
                } catch (NumberFormatException e) {
                    throw new PomeloException(XorCodec.xorToString(new byte[] {}, ""), e);
                }
            } else {
                headLength += 1;
                if (route != null) {
                    routeBytes = FrameCodec.toUtf8(route);
                    if (routeBytes.length > 0xff) {
                        throw new PomeloException(XorCodec.xorToString(new byte[] {}, ""));
                    }
                    headLength += routeBytes.length;
                }
            }
        }

        int dataLen = (data != null) ? data.length : 0;
        int resultLength = idBytes + headLength + dataLen;
        byte[] resBuff = new byte[resultLength];

        // head
        int offset = writeHeader(type, compressRoute, resBuff, 0);

        if (hasId(type)) {
            offset = writeId(id, resBuff, offset);
        }

        if (hasRoute(type)) {
            offset = writeRoute(compressRoute, routeBytes, resBuff, offset);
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
     * @param compressRoute non-zero when the route is a 16-bit route code
     * @param buf the buffer
     * @param offset the offset
     * @return the offset
     * @throws PomeloException the pomelo exception
     */
    public static int writeHeader(int type, int compressRoute, byte[] buf, int offset) throws PomeloException {
        if (type != TYPE_REQUEST
                && type != TYPE_NOTIFY
                && type != TYPE_RESPONSE
                && type != TYPE_PUSH) {
            throw new PomeloException(XorCodec.xorToString(new byte[] {}, "") + type);
        }
        byte head = (byte) ((type) << 1 | ((compressRoute) != 0 ? 1 : 0));
        buf[offset] = head;
        return offset + 1;
    }

    /**
     * Write id with given arguments.
     *
     * @param id the id or sequence
     * @param buf the buffer
     * @param offset the offset
     * @return the offset
     */
    public static int writeId(int id, byte[] buf, int offset) {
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
     * Write route with given arguments.
     *
     * @param compressRoute non-zero when the route is a 16-bit route code
     * @param buf the buffer
     * @param routeBytes the route, as a 4-byte int or as UTF-8 text
     * @param offset the offset
     * @return the offset
     * @throws PomeloException the pomelo exception
     */
    public static int writeRoute(int compressRoute, byte[] routeBytes, byte[] buf, int offset) throws PomeloException {
        int index = offset;
        if (compressRoute != 0) {
            if (routeBytes.length != 4) {
                throw new PomeloException(XorCodec.xorToString(new byte[] {}, ""));
            }
            int routeCode = ByteBuffer.wrap(routeBytes).getInt();
            if (routeCode > MAX_VALUE_16BIT) {
                throw new PomeloException(XorCodec.xorToString(new byte[] {}, ""));
            }
            buf[index++] = (byte) (routeCode >> 8);
            buf[index++] = (byte) routeCode;
        } else {
            if (routeBytes != null) {
                byte len = (byte) routeBytes.length;
                buf[index++] = len;
                copyBytes(buf, index, routeBytes, 0, routeBytes.length);
                index += routeBytes.length;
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

    public static boolean hasId(int type) {
        return type == TYPE_REQUEST || type == TYPE_RESPONSE;
    }

    public static boolean hasRoute(int type) {
        return type == TYPE_REQUEST || type == TYPE_NOTIFY || type == TYPE_PUSH;
    }

    /**
     * Counts the number of bytes to encoding the integer
     * @param n
     * The input
     * @return
     * The counted number of bytes
     */
    public static int idByteCount(int n) {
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
         * Non-zero when the route is a 16-bit route code.
         */
        int compressRoute;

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

        public int getCompressRoute() {
            return compressRoute;
        }

        public void setCompressRoute(int compressRoute) {
            this.compressRoute = compressRoute;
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
         * @param compressRoute non-zero when the route is a 16-bit route code
         * @param text the text
         * @param body the body data
         */
        public Packet(int id, int type, int compressRoute, String text, byte[] body) {
            this.id = id;
            this.type = type;
            this.compressRoute = compressRoute;
            this.text = text;
            this.body = body;
        }

        /**
         * convert object to String
         */
        @Override
        public String toString() {
            return XorCodec.xorToString(new byte[] {}, "") + id + XorCodec.xorToString(new byte[] {}, "") + type + XorCodec.xorToString(new byte[] {}, "") + compressRoute + XorCodec.xorToString(new byte[] {}, "") + text + XorCodec.xorToString(new byte[] {}, "") + Arrays.toString(body) + XorCodec.xorToString(new byte[] {}, "") + (json != null ? json.toString() : "") + XorCodec.xorToString(new byte[] {}, "");
        }

        public String getKey() {
            return XorCodec.xorToString(new byte[] {}, "") + compressRoute + XorCodec.xorToString(new byte[] {}, "") + text;
        }

        public String toLogString() {
            return XorCodec.xorToString(new byte[] {}, "") + compressRoute + XorCodec.xorToString(new byte[] {}, "") + text + XorCodec.xorToString(new byte[] {}, "") + (json != null ? json.toString() : "");
        }
    }
}

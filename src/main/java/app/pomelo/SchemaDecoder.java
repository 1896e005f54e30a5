/*
 * Decodes protobuf-style bytes into a JSONObject, using a JSON schema keyed by route name. decode
 * wraps the bytes and resets the offset. decodeMsg then reads tag varints up to an end offset and
 * looks up each field's name and kind in the schema. It hands each value to decodeField or
 * decodeArrField, and nested messages recurse into decodeMsg. Every read goes through the shared
 * buffer and offset, so calls on one instance must not overlap.
 */
package app.pomelo;

import com.appsflyer.newgame.pomelo.exception.PomeloException;

import java.nio.ByteBuffer;

import ads.util.XorCodec;
import app.util3.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Protobuf decoder
 */

public class SchemaDecoder {
    private ByteBuffer buffer;
    /**
     * Absolute read position. After absolute reads it is copied into the buffer's own position, so
     * relative gets stay in step.
     */
    private int offset;
    private JSONObject schema;

    public SchemaDecoder() {

    }

    public SchemaDecoder(JSONObject schema) {

        this.schema = schema;
    }

    public JSONObject getSchema() {
        return schema;
    }

    public void setSchema(JSONObject schema) {
        this.schema = schema;
    }


    /**
     * @param name  the route of the message in pomelo
     * @param bytes the message encoded to bytes
     * @return json string with data in the message
     * @throws JSONException,PomeloException if the data is invalid json format or data
     */
    public String decode(String name, byte[] bytes) throws PomeloException, JSONException {
        if (StringUtils.isBlank(name) || bytes == null)
            throw new PomeloException(XorCodec.xorToString(new byte[]{}, "") + name);

        // Each call replaces the buffer and offset that all read helpers share.
        this.buffer = ByteBuffer.wrap(bytes);
        this.offset = 0;

        if (this.schema != null) {
            // org.json throws JSONException when the schema has no entry for this route.
            JSONObject proto = this.schema.getJSONObject(name);
            // The top-level end offset is the whole array length.
            return decodeMsg(new JSONObject(), proto, bytes.length).toString();
        } else {
            return null;
        }
    }

    /**
     * length is an absolute end offset, not a byte count. For example, a nested call made at
     * offset 10 with a length prefix of 5 decodes until offset reaches 15.
     */
    private JSONObject decodeMsg(JSONObject msg, JSONObject proto, int length) throws JSONException {
        while (this.offset < length) {
            JSONObject head = this.readTag();
            JSONObject codecs = proto.getJSONObject(XorCodec.xorToString(new byte[]{}, ""));
            int tag = head.getInt(XorCodec.xorToString(new byte[]{}, ""));
            head.getInt(XorCodec.xorToString(new byte[]{}, ""));

            // The tag number is turned into a string to look up the field name, and an unknown tag
            // throws JSONException.
            String key = codecs.getString(tag + "");
            JSONObject binding = proto.getJSONObject(key);

            String typeStr = binding.getString(XorCodec.xorToString(new byte[]{}, ""));
            String typeVal = binding.getString(XorCodec.xorToString(new byte[]{}, ""));
            // valueOf throws IllegalArgumentException when the schema names a kind outside the
            // enum.
            FieldKind fieldKind = FieldKind.valueOf(typeStr);
            switch (fieldKind) {
                case ws:
                case wr:

                    // A repeated key overwrites the earlier value.
                    msg.put(key, decodeField(typeVal, proto));
                    break;
                case wt:

                    // The array is created the first time the key appears, and later occurrences
                    // append to it.
                    if (msg.isNull(key))
                        msg.put(key, new JSONArray());
                    JSONArray jsonArray = msg.getJSONArray(key);

                    decodeArrField(jsonArray, typeVal, proto);
                    break;
            }


        }

        return msg;
    }

    /**
     * Peeks a word, so the offset does not move, and reports whether one number from the decoded
     * head has no non-null entry in a table held in schema.
     */
    private boolean hasNullField() throws JSONException {
        JSONObject nulls = this.schema.getJSONObject(XorCodec.xorToString(new byte[]{}, ""));
        JSONObject head = this.readTagFromLength();
        int tagLength = head.getInt(XorCodec.xorToString(new byte[]{}, ""));
        return nulls.isNull(tagLength + "");
    }

    private JSONObject readTag() throws JSONException {

        // The varint is split into its low three bits and the rest. For example, 0x0A (10) gives 2
        // and 1.
        int ret = this.readVarint();
        JSONObject head = new JSONObject();
        head.put(XorCodec.xorToString(new byte[]{}, ""), (ret & 0x7));
        head.put(XorCodec.xorToString(new byte[]{}, ""), (ret >> 3));
        return head;
    }

    /**
     * Works like readTag, but reads a fixed four-byte word through Varint.toInt and advances four
     * bytes.
     */
    private JSONObject readTagFromInt() throws JSONException {

        byte[] fb = this.readWord(false);
        int ret = Varint.toInt(fb);
        JSONObject head = new JSONObject();
        head.put(XorCodec.xorToString(new byte[]{}, ""), (ret & 0x7));
        head.put(XorCodec.xorToString(new byte[]{}, ""), (ret >> 3));
        return head;
    }

    private JSONObject readTagFromLength() throws JSONException {

        byte[] fb = this.peekWord();
        int ret = Varint.toInt(fb);
        JSONObject head = new JSONObject();
        head.put(XorCodec.xorToString(new byte[]{}, ""), (ret & 0x7));
        head.put(XorCodec.xorToString(new byte[]{}, ""), (ret >> 3));
        return head;
    }

    private Object decodeField(String type, JSONObject proto) throws JSONException {


        WireType wireType = WireType.of(XorCodec.xorToString(new byte[]{}, "") + type);
        switch (wireType) {
            case vX:
            case vZ:
            case vY:

                return this.readVarint();
            case wa:

                // getLong with an index does not move the position. ByteBuffer defaults to
                // big-endian, so reverseBytes reads the eight bytes as little-endian.
                double d = Double.longBitsToDouble(Long.reverseBytes(this.buffer.getLong(this.offset)));
                this.offset += 8;
                this.buffer.position(this.offset);
                return d;
            case wd:

                float f = Float.intBitsToFloat(Integer.reverseBytes(this.buffer.getInt(this.offset)));
                this.offset += 4;
                this.buffer.position(this.offset);
                return f;
            case wb:

                // Strings are length-prefixed by a varint.
                int l = this.readVarint();
                byte[] buffer = new byte[l];
                // The relative get already advances the buffer position by l, so offset is raised
                // by hand to match.
                this.buffer.get(buffer, 0, l);
                this.offset += l;
                return new String(buffer, Strings.CHARSET);
            default:

                JSONObject subProto;
                if (proto.isNull(XorCodec.xorToString(new byte[]{}, "")))
                    subProto = new JSONObject();
                else
                    subProto = proto.getJSONObject(XorCodec.xorToString(new byte[]{}, ""));

                // Returns null when the type has no nested schema, without reading the length
                // prefix.
                if (subProto.isNull(type))
                    return null;

                JSONObject subProtoSchema = subProto.getJSONObject(type);
                int length = this.readVarint();
                JSONObject msg = new JSONObject();
                // The end offset passed in is the current offset plus the length prefix.
                return decodeMsg(msg, subProtoSchema, this.offset + length);
        }
    }

    private void decodeArrField(JSONArray array, String type, JSONObject protos) throws JSONException {
        WireType wireType = WireType.of(type);
        // These two wire types add one element per occurrence of the tag.
        if (wireType == WireType.wb || wireType == WireType.wc) {
            array.put(this.decodeField(type, protos));
        } else {
            // Other types read a varint count followed by that many values.
            int l = this.readVarint();
            for (int i = 0; i < l; i++) {
                array.put(this.decodeField(type, protos));
            }
        }
    }

    private byte readByte() {
        byte b = this.buffer.get();

        this.offset++;
        return b;
    }

    /** Reads a base-128 varint (see Varint) at the current offset and moves past it. */
    private int readVarint() {
        int n = 0;
        byte b;
        int shift = 0;
        do {
            b = this.readByte();
            // Each byte adds its low seven bits at a growing shift while its high bit is set. For
            // example, 0x96 0x01 gives 0x16 + (1 << 7) = 150. Input that ends mid-varint throws
            // BufferUnderflowException.
            n |= (b & 0x7f) << shift;
            shift += 7;
        } while ((b & 0x80) != 0);
        return n;
    }

    /**
     * Reads four bytes at the current offset; the offset only moves on when not peeking.
     */
    private byte[] readWord(boolean isPeek) {
        ByteBuffer buffer = ByteBuffer.allocate(4);
        // getInt with an index leaves the buffer position alone, so peeking costs nothing.
        buffer.putInt(this.buffer.getInt(this.offset));
        if (!isPeek) {
            this.offset = this.offset + 4;
            this.buffer.position(this.offset);
        }

        buffer.flip();
        // The bytes come back in the same order they appear in the input.
        return buffer.array();
    }

    private byte[] peekWord() {
        return this.readWord(true);
    }
}

/*
 * Turns a route's JSON request into bytes: a route with a schema entry is encoded field by field
 * against that proto, recursing into nested messages through buffers of their own, and any other
 * route goes out as UTF-8 JSON text. The schema can be swapped at any time with setSchema.
 */
package app.pomelo;

import com.appsflyer.newgame.pomelo.exception.PomeloException;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Iterator;

import ads.util.XorCodec;
import app.util3.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Protobuf encoder: the counterpart of SchemaDecoder, writing what it reads (a varint tag per field, varint
 * integers, little-endian double and float, varint-length-prefixed strings and nested messages, repeated simple
 * values as a varint count and the values). A route without a schema is sent as its JSON text.
 */
public class RequestCipher {
    /**
     * Maps a route name to its message proto; while null, every route is sent as JSON text.
     */
    private JSONObject schema;

    public RequestCipher(JSONObject schema) {
        this.schema = schema;
    }

    public void setSchema(JSONObject schema) {
        this.schema = schema;
    }

    /**
     * A blank name or null msg throws; msg must parse as a JSON object once the route has a proto,
     * else JSONException.
     */
    public byte[] encodeToBytes(String name, String msg) throws PomeloException, JSONException {
        if (StringUtils.isBlank(name) || msg == null)
            throw new PomeloException(XorCodec.xorToString(new byte[]{}, "") + name);

        if (schema == null || schema.isNull(name)) {
            return msg.getBytes(Strings.CHARSET);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        encodeMsg(out, new JSONObject(msg), schema.getJSONObject(name));
        return out.toByteArray();
    }

    /**
     * Walks the proto's tag-to-key map in the JSONObject's key order, not in tag order; a key that
     * is missing or JSON null in msg writes nothing at all.
     */
    private void encodeMsg(ByteArrayOutputStream out, JSONObject msg, JSONObject proto) throws JSONException {
        JSONObject codecs = proto.getJSONObject(XorCodec.xorToString(new byte[]{}, ""));
        Iterator<String> tags = codecs.keys();
        while (tags.hasNext()) {
            String tag = tags.next();
            String key = codecs.getString(tag);
            if (msg.isNull(key))
                continue;
            JSONObject binding = proto.getJSONObject(key);
            FieldKind fieldKind = FieldKind.valueOf(binding.getString(XorCodec.xorToString(new byte[]{}, "")));
            String type = binding.getString(XorCodec.xorToString(new byte[]{}, ""));
            // Only the tag is shifted and the low three bits stay zero: tag "3" gives head 24,
            // written as the single byte 0x18.
            int head = Integer.parseInt(tag) << 3;
            if (fieldKind != FieldKind.wt) {
                writeVarint(out, head);
                encodeField(out, type, msg.get(key), proto);
                continue;
            }
            JSONArray array = msg.getJSONArray(key);
            WireType t = WireType.of(type);
            // Repeated strings and nested messages repeat the tag before every element, so each
            // element reads like a separate field.
            if (t == WireType.wb || t == WireType.wc) {
                for (int i = 0; i < array.length(); i++) {
                    writeVarint(out, head);
                    encodeField(out, type, array.get(i), proto);
                }
            } else {
                // Other repeated values are packed: one tag, the count, then the bare values; [1,
                // 2] as vX writes head, 2, 1, 2.
                writeVarint(out, head);
                writeVarint(out, array.length());
                for (int i = 0; i < array.length(); i++) {
                    encodeField(out, type, array.get(i), proto);
                }
            }
        }
    }

    /**
     * A type name that WireType.of does not know falls to default and is encoded as a nested
     * message; a value that is not a Number for a numeric type throws ClassCastException.
     */
    private void encodeField(ByteArrayOutputStream out, String type, Object value, JSONObject proto) throws JSONException {
        switch (WireType.of(XorCodec.xorToString(new byte[]{}, "") + type)) {
            case vX:
            case vY:
            case vZ:
                // intValue drops fractions and high bits of longs; a negative int goes out as five
                // bytes because writeVarint shifts unsigned.
                writeVarint(out, ((Number) value).intValue());
                break;
            case wa:
                out.write(ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putDouble(((Number) value).doubleValue()).array(), 0, 8);
                break;
            case wd:
                out.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putFloat(((Number) value).floatValue()).array(), 0, 4);
                break;
            case wb:
                byte[] bytes = String.valueOf(value).getBytes(Strings.CHARSET);
                writeVarint(out, bytes.length);
                out.write(bytes, 0, bytes.length);
                break;
            default:
                // The nested proto is looked up by type name in a sub-map of the current proto and
                // encoded into its own buffer first, since its length must be written before it.
                JSONObject subProto = proto.getJSONObject(XorCodec.xorToString(new byte[]{}, "")).getJSONObject(type);
                ByteArrayOutputStream sub = new ByteArrayOutputStream();
                encodeMsg(sub, (JSONObject) value, subProto);
                writeVarint(out, sub.size());
                out.write(sub.toByteArray(), 0, sub.size());
        }
    }

    /**
     * Unsigned shifting ends the loop for negatives too: 300 gives 0xAC then 0x02, and -1 gives
     * four 0xFF bytes then 0x0F.
     */
    private void writeVarint(ByteArrayOutputStream out, int n) {
        while ((n & ~0x7f) != 0) {
            out.write(n & 0x7f | 0x80);
            n >>>= 7;
        }
        out.write(n);
    }
}

/*
 * Pairs a name with a string value and writes both into a new JSONObject under keys produced by
 * XorCodec.xorToString.
 */
package payload;

import ads.util.XorCodec;

import org.json.JSONException;
import org.json.JSONObject;

public class KeyValueEntry extends JsonEntry {

    String name;
    String value;

    public KeyValueEntry(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public JSONObject toJSONObject() {

        JSONObject obj = new JSONObject();

        // A JSONException is printed rather than thrown, and a null field removes its key instead
        // of storing it.
        try {
            obj.put(XorCodec.xorToString(new byte[]{},""), this.name);
            obj.put(XorCodec.xorToString(new byte[]{},""), this.value);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return obj;
    }
}

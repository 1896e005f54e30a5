/*
 * Holds a name and a text value and serializes them into a fresh JSONObject, each under a key from
 * XorCodec.xorToString.
 */
package payload;

import ads.util.XorCodec;

import org.json.JSONException;
import org.json.JSONObject;

public class KeyValueTextEntry extends JsonEntry {

    String name, value;

    public KeyValueTextEntry(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public JSONObject toJSONObject() {

        JSONObject obj = new JSONObject();

        // Errors are printed and the object is still returned; a null name or value leaves its key
        // out.
        try {
            obj.put(XorCodec.xorToString(new byte[]{},""), this.name);
            obj.put(XorCodec.xorToString(new byte[]{},""), this.value);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return obj;
    }
}

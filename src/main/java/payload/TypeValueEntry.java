/*
 * Pairs a type string with a value string and writes both into a new JSONObject, each under a key
 * from XorCodec.xorToString.
 */
package payload;

import ads.util.XorCodec;

import org.json.JSONException;
import org.json.JSONObject;

public class TypeValueEntry extends JsonEntry {

    String type;
    String value;

    public TypeValueEntry(String type, String value) {
        this.type = type;
        this.value = value;
    }

    @Override
    public JSONObject toJSONObject() {

        JSONObject obj = new JSONObject();

        // Either field may be null, in which case its key is left out; errors are printed, not
        // thrown.
        try {
            obj.put(XorCodec.xorToString(new byte[]{},""), this.type);
            obj.put(XorCodec.xorToString(new byte[]{},""), this.value);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return obj;
    }
}

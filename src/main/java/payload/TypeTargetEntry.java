/*
 * Pairs a type string with a target string and serializes both into a new JSONObject under keys
 * from XorCodec.xorToString.
 */
package payload;

import ads.util.XorCodec;

import org.json.JSONException;
import org.json.JSONObject;

public class TypeTargetEntry extends JsonEntry{

    String type;
    String target;

    public TypeTargetEntry(String type, String target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public JSONObject toJSONObject() {

        JSONObject obj = new JSONObject();

        // A JSONException is printed and the partially built object is returned; a null field
        // removes its key instead of storing it.
        try {
            obj.put(XorCodec.xorToString(new byte[]{},""), this.type);
            obj.put(XorCodec.xorToString(new byte[]{},""), this.target);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return obj;
    }
}

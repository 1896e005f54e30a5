/*
 * Pairs a string label with an int count and serializes both into a new JSONObject under keys from
 * XorCodec.xorToString.
 */
package payload;

import ads.util.XorCodec;

import org.json.JSONException;
import org.json.JSONObject;

public class LabeledIntEntry extends JsonEntry {

    String label;
    int count;

    public LabeledIntEntry(String label, int count) {
        this.label = label;
        this.count = count;
    }

    @Override
    public JSONObject toJSONObject() {

        JSONObject obj = new JSONObject();

        try {
            obj.put(XorCodec.xorToString(new byte[]{},""), this.label);
            // The count is always written as a number, while a null label drops its key; a
            // JSONException is only printed.
            obj.put(XorCodec.xorToString(new byte[]{},""), this.count);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return obj;
    }
}

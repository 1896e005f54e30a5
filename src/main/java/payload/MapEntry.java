/*
 * Serializes a name together with an optional map of values, nesting the map as its own JSONObject
 * under a second key from XorCodec.xorToString.
 */
package payload;

import java.util.Map;

import ads.util.XorCodec;

import org.json.JSONObject;

public class MapEntry extends JsonEntry {

    String name ;
    Map<String, Object> values = null;

    public MapEntry(String name, Map<String, Object> values) {
        this.name = name;
        this.values = values;
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject obj = new JSONObject();

        try {
            obj.put(XorCodec.xorToString(new byte[]{},""), this.name);

            // With a null map only the name is written and the nested object is left out entirely.
            if (this.values != null) {

                JSONObject values = new JSONObject();
                for (Map.Entry<String, Object> entry : this.values.entrySet()) {
                    // Each entry is put separately, so one value that JSONObject rejects, such as
                    // a non-finite Double, is skipped while the rest are still copied.
                    try {
                        values.put(entry.getKey(), entry.getValue());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                obj.put(XorCodec.xorToString(new byte[]{},""), values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return obj;
    }
}

/*
 * Serializes a name with an optional ready-made JSONObject of extras nested under a second key
 * from XorCodec.xorToString.
 */
package payload;

import ads.util.XorCodec;

import org.json.JSONObject;

public class NamedJsonEntry extends JsonEntry {

    String name;
    JSONObject extras = null;
    public NamedJsonEntry(String name, JSONObject extras) {
        this.name = name;
        this.extras = extras;
    }

    @Override
    public JSONObject toJSONObject() {

        JSONObject obj = new JSONObject();

        try {
            obj.put(XorCodec.xorToString(new byte[]{},""), this.name);

            // Null extras are skipped, so the output then holds only the name; any exception is
            // printed and the partial object is returned.
            if (this.extras != null) {
                obj.put(XorCodec.xorToString(new byte[]{},""), this.extras);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return obj;
    }
}

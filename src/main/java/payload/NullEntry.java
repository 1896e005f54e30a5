/*
 * Entry with no content: toJSONObject returns null rather than an object.
 */
package payload;

import org.json.JSONObject;

public class NullEntry extends JsonEntry {

    @Override
    public JSONObject toJSONObject() {
        return null;
    }
}

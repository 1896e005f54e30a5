/*
 * Base type for payload entries, each of which builds its own JSONObject.
 */
package payload;

import org.json.JSONObject;

public abstract class JsonEntry {

    public abstract JSONObject toJSONObject();
}

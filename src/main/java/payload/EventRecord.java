/*
 * Holds one tracked event, made of a category, type, id, name, action and amount plus optional
 * campaign attribution fields, and turns it into a JSONObject. Three constructors fill
 * progressively more fields, leaving the rest null. When TrackingFlags.debugEnabled is set, the
 * two longer constructors also record SettingsStore.isDebuggable(), and toJSONObject adds that
 * value.
 */
package payload;

import analytics.SettingsStore;
import analytics.TrackingFlags;

import ads.util.XorCodec;

import org.json.JSONObject;

public class EventRecord extends JsonEntry {
    String id;
    String name;
    String category;
    String type;
    String action;
    double amount;

    String campaign;
    String source;
    String network;
    String medium;
    String content;
    String term;

    /**
     * Stays false when the six-argument constructor is used or when debugEnabled is off at
     * construction.
     */
    boolean extendedFlag;

    /**
     * Leaves every attribution field null; org.json put with a null value removes the key, so
     * those fields are absent from the output.
     */
    public EventRecord(String category, String type, String id, String name, String action, double amount) {
        this.category = category;
        this.type = type;
        this.id = id;
        this.name = name;
        this.action = action;
        this.amount = amount;

    }
    public EventRecord(String category, String type, String id, String name, String action, double amount, String campaign, String source, String network, String medium) {
        this.category = category;
        this.type = type;
        this.id = id;
        this.name = name;
        this.action = action;
        this.amount = amount;

        this.campaign = campaign;
        this.source = source;
        this.network = network;
        this.medium = medium;

        // The flag is read at construction, so turning it on later does not fill extendedFlag for
        // an existing record.
        if (TrackingFlags.debugEnabled) {
            this.extendedFlag = SettingsStore.isDebuggable();
        }
    }

    public EventRecord(String category, String type, String id, String name, String action, double amount, String campaign, String source, String network, String medium, String content, String term) {
        this.category = category;
        this.type = type;
        this.id = id;
        this.name = name;
        this.action = action;
        this.amount = amount;

        this.campaign = campaign;
        this.source = source;
        this.network = network;
        this.medium = medium;
        this.content = content;
        this.term = term;

        if (TrackingFlags.debugEnabled) {
            this.extendedFlag = SettingsStore.isDebuggable();
        }
    }

    @Override
    public JSONObject toJSONObject() {

        JSONObject obj = new JSONObject();

        // Failures are printed and swallowed, so the object is returned with only the fields put
        // before the failing call.
        try {
            obj.put(XorCodec.xorToString(new byte[]{},""), this.category);
            obj.put(XorCodec.xorToString(new byte[]{},""), this.type);
            obj.put(XorCodec.xorToString(new byte[]{},""), this.id);
            obj.put(XorCodec.xorToString(new byte[]{},""), this.name);
            obj.put(XorCodec.xorToString(new byte[]{},""), this.action);
            // JSONObject rejects a NaN or infinite double with a JSONException, which skips every
            // later put.
            obj.put(XorCodec.xorToString(new byte[]{},""), this.amount);
            obj.put(XorCodec.xorToString(new byte[]{},""), this.campaign);
            obj.put(XorCodec.xorToString(new byte[]{},""), this.source);
            obj.put(XorCodec.xorToString(new byte[]{},""), this.network);
            obj.put(XorCodec.xorToString(new byte[]{},""), this.medium);
            obj.put(XorCodec.xorToString(new byte[]{},""), this.content);
            obj.put(XorCodec.xorToString(new byte[]{},""), this.term);

            // The flag is checked again at serialization time, so a record built while it was off
            // still emits extendedFlag, as false, if it is on now.
            if (TrackingFlags.debugEnabled) {
                obj.put(XorCodec.xorToString(new byte[]{},""), this.extendedFlag);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return obj;
    }
}

/*
 * Holds protocol status codes and string keys and values decoded with XorCodec when the class
 * initializes, and builds a client-information JSON object from them.
 */
package app.net;

import ads.util.XorCodec;

import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolConstants {

    public static final int STATUS_OK = 200;
    public static final int STATUS_ERROR = 500;
    public static final int STATUS_NOT_IMPLEMENTED = 501;

    /**
     * Each call XORs a fresh array literal, so the in-place change touches no shared data; these
     * non-final fields may be reassigned, and buildClientInfo reads whatever they hold when it is
     * called.
     */
    public static String clientName = XorCodec.xorToString(new byte[]{}, "");
    public static String clientVersion = XorCodec.xorToString(new byte[]{}, "");

    public static String clientInfoKey = XorCodec.xorToString(new byte[]{}, "");
    public static String typeKey = XorCodec.xorToString(new byte[]{}, "");
    public static String versionKey = XorCodec.xorToString(new byte[]{}, "");
    public static final String HEARTBEAT_TYPE = XorCodec.xorToString(new byte[]{}, "");
    public static final String DICT_KEY = XorCodec.xorToString(new byte[]{}, "");
    public static final String PROTOS_KEY = XorCodec.xorToString(new byte[]{}, "");
    public static final String VERSION_KEY = XorCodec.xorToString(new byte[]{}, "");
    public static final String SERVER_TYPE = XorCodec.xorToString(new byte[]{}, "");
    public static final String CLIENT_TYPE = XorCodec.xorToString(new byte[]{}, "");

    public static String userKey = XorCodec.xorToString(new byte[]{}, "");
    public static final String CODE_KEY = XorCodec.xorToString(new byte[]{}, "");

    /**
     * Builds a two-entry object: under clientInfoKey a nested object mapping typeKey to clientName
     * and versionKey to clientVersion, and under userKey an empty object; if two keys are equal,
     * the later put overwrites the earlier one.
     */
    public static JSONObject buildClientInfo() throws JSONException {
        JSONObject clientInfo = new JSONObject();
        JSONObject client = new JSONObject();
        client.put(typeKey, clientName);
        client.put(versionKey, clientVersion);

        JSONObject user = new JSONObject();

        clientInfo.put(clientInfoKey, client);
        clientInfo.put(userKey, user);
        return clientInfo;
    }

}

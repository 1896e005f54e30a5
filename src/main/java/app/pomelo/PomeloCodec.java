package app.pomelo;

import com.appsflyer.newgame.pomelo.exception.PomeloException;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class PomeloCodec {


    private RequestCipher cipher;
    private SchemaDecoder decoder;

    public PomeloCodec() {
    }

    public PomeloCodec(RequestCipher cipher, SchemaDecoder decoder) {
        this.cipher = cipher;
        this.decoder = decoder;
    }

    /**
     * Init Pomelo config
     *
     * @param cipherSchema,    schema for encode protobuf dynamic compiler
     * @param decoderProtos, protos for decode protobuf dynamic compiler
     */
    public void configure(JSONObject cipherSchema, JSONObject decoderProtos) {
        if (cipher == null)
            this.cipher = new RequestCipher(cipherSchema);
        else
            this.cipher.setSchema(cipherSchema);


        if (decoder == null)
            this.decoder = new SchemaDecoder(decoderProtos);
        else
            this.decoder.setSchema(decoderProtos);
    }

    /**
     * @param routeName the route of the message in pomelo
     * @param msg       the json string of the message
     * @return the encoded byte arrays
     * @throws JSONException,PomeloException if the route or msg is invalid json format or data
     */
    public byte[] encodeToBytes(String routeName, String msg) throws PomeloException, JSONException {
        return cipher.encodeToBytes(routeName, msg);
    }

    /**
     * @param routeName the route of the message in pomelo
     * @param msg       the json string of the message
     * @return the encoded string, one char per byte (ISO-8859-1), as decodeString reads it
     * @throws JSONException,PomeloException if the route or msg is invalid json format or data
     */
    public String encodeToString(String routeName, String msg) throws PomeloException, JSONException {
        byte[] buffer = cipher.encodeToBytes(routeName, msg);
        return new String(buffer, StandardCharsets.ISO_8859_1);
    }

    /**
     * @param name  the route of the messag in pomelo
     * @param bytes the pomelo message encoded to bytes
     * @return the json string of the message
     * @throws JSONException,PomeloException if the route or msg is invalid json format or data
     */
    public String decodeBytes(String name, byte[] bytes) throws PomeloException, JSONException {
        return decoder.decode(name, bytes);
    }

    /**
     * @param name  the route of the messag in pomelo
     * @param bytes the pomelo message encoded to a string, one char per byte (as encodeToString gives it)
     * @return the json string of the message
     * @throws JSONException,PomeloException if the route or msg is invalid json format or data
     */
    public String decodeString(String name, String bytes) throws PomeloException, JSONException {
        return decoder.decode(name, bytes.getBytes(StandardCharsets.ISO_8859_1));
    }
}

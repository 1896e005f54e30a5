/*
 * XORs bytes in place with a repeating key, returning the same array or a String built from it
 * with the platform default charset.
 */
package ads.util;

public class XorCodec {

    public static byte[] xorBytes(byte[] data, String key) {
        int dataLen = data.length;
        int keyLen = key.length();

        for (int i = 0; i < dataLen; i++) {
            // Byte 4 with a 3-character key uses character 1; an empty key throws
            // ArithmeticException on the modulo unless data is empty.
            char keyChar = key.charAt(i % keyLen);
            data[i] = (byte)(data[i] ^ (byte)keyChar);
        }

        return data;
    }

    public static String xorToString(byte[] data, String key) {
        int dataLen = data.length;
        int keyLen = key.length();

        for (int i = 0; i < dataLen; i++) {
            char keyChar = key.charAt(i % keyLen);
            data[i] = (byte)(data[i] ^ (byte)keyChar);
        }

        return new String(data);
    }

    public static String decode(byte[] data, String key) {
        return xorToString(data, key);
    }
}

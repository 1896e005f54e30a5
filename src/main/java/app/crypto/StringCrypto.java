/*
 * Encrypts and decrypts strings with a symmetric cipher, using a text key forced to 16 characters
 * and Base64 for the ciphertext. Both methods shape the key the same way, so a key that encrypts a
 * value also decrypts it. Failures are printed and reported as a null result rather than thrown.
 */
package app.crypto;

import android.text.TextUtils;

import ads.util.XorCodec;

import com.google.crypto.tink.subtle.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class StringCrypto
{
    public static String encrypt(String data, String key)
    {
        try
        {
            // A null or empty key prints a message and returns null before any cipher work.
            if (TextUtils.isEmpty(key)) {
                System.out.print(XorCodec.xorToString(new byte[]{}, ""));
                return null;
            }

            // Only the array's length is used, as the 16-character target for the key.
            byte[] keyBytes = new byte[16];
            int length = key.length();

            // Cut or pad the key to 16 characters.
            if (length != keyBytes.length)
            {
                // Longer keys keep their first 16 characters; a 20-character key loses its last 4.
                if (length > keyBytes.length) {
                    key = key.substring(0, keyBytes.length);
                }
                else if (length < keyBytes.length)
                {
                    // Shorter keys get the filler string appended once per missing character, for
                    // example 6 times for a 10-character key.
                    int key_leng = keyBytes.length - length;
                    for (int i = 0; i < key_leng; i++) {
                        key = key + XorCodec.xorToString(new byte[]{}, "");
                    }
                }
            }

            // The cipher receives the byte count of this encoding, not the character count.
            byte[] raw = key.getBytes(XorCodec.xorToString(new byte[]{}, ""));

            SecretKeySpec keySpec = new SecretKeySpec(raw, XorCodec.xorToString(new byte[]{}, ""));
            Cipher cipher = Cipher.getInstance(XorCodec.xorToString(new byte[]{}, ""), XorCodec.xorToString(new byte[]{}, ""));

            cipher.init(Cipher.ENCRYPT_MODE, keySpec);

            byte[] enc_val = cipher.doFinal(data.getBytes(XorCodec.xorToString(new byte[]{}, "")));

            return Base64.encode(enc_val);
        }
        catch (Exception e)
        {
            // Any failure, including a null data argument, is printed and falls through to the
            // null return.
            e.printStackTrace();
        }
        return null;
    }

    public static String decrypt(String data, String key) {
        try {
            byte[] keyBytes = new byte[16];
            // A null key throws here and is caught by the outer handler, so the method returns
            // null.
            int length = key.length();

            // Cut or pad the key to 16 characters.
            if (length != keyBytes.length) {
                if (length > keyBytes.length) {
                    key = key.substring(0, keyBytes.length);
                } else if (length < keyBytes.length) {
                    int key_len = keyBytes.length - length;
                    for (int i = 0; i < key_len; i++) {
                        key = key + XorCodec.xorToString(new byte[]{}, "");
                    }
                }
            }

            byte[] raw = key.getBytes(XorCodec.xorToString(new byte[]{}, ""));
            SecretKeySpec keySpec = new SecretKeySpec(raw, XorCodec.xorToString(new byte[]{}, ""));
            Cipher c = Cipher.getInstance(XorCodec.xorToString(new byte[]{}, ""), XorCodec.xorToString(new byte[]{}, ""));
            c.init(Cipher.DECRYPT_MODE, keySpec);

            byte[] enc = Base64.decode(data);
            // Failures of the final decryption step are caught here and printed with println; the
            // outer handler covers key, cipher and Base64 setup errors.
            try {
                byte[] originalBytes = c.doFinal(enc);
                return new String(originalBytes, XorCodec.xorToString(new byte[]{}, ""));
            } catch (Exception e2) {
                System.out.println(e2.toString());
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}

/*
 * Static helpers that encrypt a string to Base64 and decrypt it back, using a javax.crypto Cipher
 * keyed directly by a caller-supplied string. Both methods cut or pad the key to 16 characters
 * first. They return null on any failure instead of throwing.
 */
package app.secure;

import android.text.TextUtils;

import ads.util.XorCodec;

import com.google.crypto.tink.subtle.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesStringCrypto {
    public static String encrypt(String data, String key) {
        try {
            // A null or empty key prints a message and returns null before any cipher work.
            if (TextUtils.isEmpty(key)) {
                System.out.print(XorCodec.xorToString(new byte[]{}, ""));
                return null;
            }
            int keyLen = key.length();
            if (keyLen != 16) {
                if (keyLen > 16) {
                    key = key.substring(0, 16);
                } else {
                    for (int i = 0; i < 16 - keyLen; i++) {
                        key += XorCodec.xorToString(new byte[]{}, "");
                    }
                }
            }
            byte[] raw = key.getBytes(XorCodec.xorToString(new byte[]{}, ""));
            SecretKeySpec skeySpec = new SecretKeySpec(raw, XorCodec.xorToString(new byte[]{}, ""));
            Cipher cipher = Cipher.getInstance(XorCodec.xorToString(new byte[]{}, ""), XorCodec.xorToString(new byte[]{}, ""));
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            byte[] encrypted = cipher.doFinal(data.getBytes(XorCodec.xorToString(new byte[]{}, "")));
            return Base64.encode(encrypted);
        } catch (Exception e) {
            // Any exception, including a null data argument, is printed and the method falls
            // through to return null.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Has no empty-key check. A null key throws inside the try and ends in null.
     */
    public static String decrypt(String data, String key) {
        try {
            int keyLen = key.length();
            if (keyLen != 16) {
                if (keyLen > 16) {
                    key = key.substring(0, 16);
                } else {
                    for (int i = 0; i < 16 - keyLen; i++) {
                        key += XorCodec.xorToString(new byte[]{}, "");
                    }
                }
            }
            byte[] raw = key.getBytes(XorCodec.xorToString(new byte[]{}, ""));
            SecretKeySpec skeySpec = new SecretKeySpec(raw, XorCodec.xorToString(new byte[]{}, ""));
            Cipher cipher = Cipher.getInstance(XorCodec.xorToString(new byte[]{}, ""), XorCodec.xorToString(new byte[]{}, ""));
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            byte[] encrypted1 = Base64.decode(data);
            // A failing doFinal, for example with a wrong key or corrupted input, only prints the
            // exception and then returns null.
            try {
                byte[] original = cipher.doFinal(encrypted1);
                return new String(original, XorCodec.xorToString(new byte[]{}, ""));
            } catch (Exception e) {
                System.out.println(e.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}

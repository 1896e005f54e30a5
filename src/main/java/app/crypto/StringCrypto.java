package app.crypto;

import android.text.TextUtils;

import ads.util.XorCodec;

import com.google.crypto.tink.subtle.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class StringCrypto
{
    public static String encrypt(String K, String D)
    {
        try
        {
            if (TextUtils.isEmpty(D)) {
                System.out.print(XorCodec.xorToString(new byte[]{}, ""));
                return null;
            }

            byte[] n = new byte[16];
            int length = D.length();

            // Cut or pad the key to 16 characters.
            if (length != n.length)
            {
                if (length > n.length) {
                    D = D.substring(0, n.length);
                }
                else if (length < n.length)
                {
                    int key_leng = n.length - length;
                    for (int i = 0; i < key_leng; i++) {
                        D = D + XorCodec.xorToString(new byte[]{}, "");
                    }
                }
            }

            byte[] raw = D.getBytes(XorCodec.xorToString(new byte[]{}, ""));

            SecretKeySpec E1 = new SecretKeySpec(raw, XorCodec.xorToString(new byte[]{}, ""));
            Cipher z = Cipher.getInstance(XorCodec.xorToString(new byte[]{}, ""), XorCodec.xorToString(new byte[]{}, ""));

            z.init(Cipher.ENCRYPT_MODE, E1);

            byte[] enc_val = z.doFinal(K.getBytes(XorCodec.xorToString(new byte[]{}, "")));

            return Base64.encode(enc_val);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    public static String decrypt(String M1, String D) {
        try {
            byte[] key = new byte[16];
            int length = D.length();

            // Cut or pad the key to 16 characters.
            if (length != key.length) {
                if (length > key.length) {
                    D = D.substring(0, key.length);
                } else if (length < key.length) {
                    int key_len = key.length - length;
                    for (int i = 0; i < key_len; i++) {
                        D = D + XorCodec.xorToString(new byte[]{}, "");
                    }
                }
            }

            byte[] raw = D.getBytes(XorCodec.xorToString(new byte[]{}, ""));
            SecretKeySpec P = new SecretKeySpec(raw, XorCodec.xorToString(new byte[]{}, ""));
            Cipher c = Cipher.getInstance(XorCodec.xorToString(new byte[]{}, ""), XorCodec.xorToString(new byte[]{}, ""));
            c.init(Cipher.DECRYPT_MODE, P);

            byte[] enc = Base64.decode(M1);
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

/*
 * Turns strings into Base64 authenticated ciphertext and back, using a Tink Aead primitive built
 * once per process and shared through a lazily created singleton. The constructor first makes sure
 * a platform keystore key exists through KeystoreKeys.ensureKey. It then has AndroidKeysetManager
 * load or create a keyset kept in SharedPreferences under names ending in the package name,
 * wrapped by that key. encrypt and decrypt both use this single Aead and must be given the same
 * associated data.
 */
package app.secure;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import ads.util.XorCodec;

import com.google.crypto.tink.Aead;
import com.google.crypto.tink.aead.AeadConfig;
import com.google.crypto.tink.integration.android.AndroidKeysetManager;
import com.google.crypto.tink.subtle.Base64;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

@RequiresApi(api = 23)
public class AesGcmStore {

    private final String packageName;
    private final Aead aead;
    private static AesGcmStore instance = null;
    private static final String sharedPrefix = XorCodec.xorToString(new byte[]{}, "");
    private static final String sharedSuffix = XorCodec.xorToString(new byte[]{}, "");
    /**
     * Synchronized, so concurrent first calls build a single instance. Only the first caller's
     * context is used. If the constructor throws, instance stays null and the next call tries
     * again.
     */
    public static synchronized AesGcmStore getInstance (Context context) throws GeneralSecurityException, IOException {
        if (instance == null) {
            instance = new AesGcmStore(context);
        }
        return instance;
    }

    private AesGcmStore(Context context) throws GeneralSecurityException, IOException {
        // Registers Tink's AEAD key types, which must happen before the keyset manager builds or
        // parses a keyset.
        AeadConfig.register();
        this.packageName= context.getPackageName();
        
        // KeystoreKeys.ensureKey()确保Keystore主密钥存在（使用defaultSpec）
        String masterKeyAlias = KeystoreKeys.ensureKey(KeystoreKeys.defaultSpec);
        
        EncryptionSchemes.KeyScheme template = EncryptionSchemes.KeyScheme.DEFAULT;
        // AndroidKeysetManager reads the keyset from the named preference file, or generates one
        // from the key template when none is stored. The master key URI, ending in the keystore
        // alias, selects the key that wraps it.
        aead = new AndroidKeysetManager.Builder()
        .withKeyTemplate(EncryptionSchemes.ValueScheme.DEFAULT.getKeyTemplate())
                .withSharedPref(context,
                        XorCodec.xorToString(new byte[]{}, "") + context.getPackageName(),
                        XorCodec.xorToString(new byte[]{}, "") + context.getPackageName()
                )
                .withMasterKeyUri(XorCodec.xorToString(new byte[]{}, "") + masterKeyAlias)
        .build()
        .getKeysetHandle()
        .getPrimitive(Aead.class);

    }

    public String encrypt(String data, String additionalAssociatedData) throws GeneralSecurityException {
        byte[] dataBytes = data.getBytes(StandardCharsets.UTF_8);
        // A null or empty associated-data string becomes null, so "" and null authenticate the
        // same way.
        byte[] associatedData = TextUtils.isEmpty(additionalAssociatedData) ? null : additionalAssociatedData.getBytes(StandardCharsets.UTF_8);
        byte[] encryptedData = aead.encrypt(dataBytes, associatedData);
        return Base64.encode(encryptedData);
    }

    /**
     * Passing associated data that differs from what encrypt was given, or altered Base64 input,
     * makes aead.decrypt throw GeneralSecurityException instead of returning text.
     */
    public String decrypt(String encryptedBase64, String additionalAssociatedData) throws GeneralSecurityException {
        byte[] encryptedBytes = Base64.decode(encryptedBase64, 0);
        byte[] associatedData = TextUtils.isEmpty(additionalAssociatedData) ? null : additionalAssociatedData.getBytes(StandardCharsets.UTF_8);
        byte[] decryptedData = aead.decrypt(encryptedBytes, associatedData);
        return StandardCharsets.UTF_8.decode(ByteBuffer.wrap(decryptedData)).toString();
    }
}

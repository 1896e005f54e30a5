package app.crypto;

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

/**
 * Encrypts and decrypts strings with a key from a keystore-backed keyset.
 */
@RequiresApi(23)
public class SecureStore {

    private static SecureStore instance;

    // The following variables are initialised in the constructor.
    private final String packageName;
    private final Aead aead; // Authenticated encryption/decryption

    private static final String keysetPrefsName;
    private static final String masterKeyUri;

    static {
        keysetPrefsName= XorCodec.xorToString(new byte[]{}, "");
        masterKeyUri= XorCodec.xorToString(new byte[]{}, "");
    }

    // Exceptions are propagated to callers. If construction fails, instance
    // stays null, so the next call to getInstance tries again.
    public static synchronized SecureStore getInstance(Context context)
            throws GeneralSecurityException, IOException {
        if (instance == null) {
            instance = new SecureStore(context);
        }
        return instance;
    }

    // Exceptions are propagated to callers. See getInstance for details.
    private SecureStore(Context context)
            throws GeneralSecurityException, IOException {

        // Setup/initialise secure storage.
        AeadConfig.register();
        packageName = context.getPackageName();

        // Install a main encryption key backed by the Android KeyStore.
        String keysetName = KeyStoreKeys.ensureKey(KeyStoreKeys.defaultKeySpec);

        EncryptedPrefs.AeadTemplate template = EncryptedPrefs.AeadTemplate.template;

        // Build the keyset from the value scheme's key template and
        // obtain the primitive used for encryption/decryption.
        aead = new AndroidKeysetManager.Builder()
                .withKeyTemplate(EncryptedPrefs.ValueScheme.DEFAULT.getKeyTemplate())
                .withSharedPref(context,
                        XorCodec.xorToString(new byte[]{}, "") + context.getPackageName(),
                        XorCodec.xorToString(new byte[]{}, "") + context.getPackageName())
                .withMasterKeyUri(XorCodec.xorToString(new byte[]{}, "") +  keysetName)
                .build()
                .getKeysetHandle()
                .getPrimitive(Aead.class);
    }

    public String encrypt(String cleartext, String associatedData)
            throws GeneralSecurityException {
        // Encrypt.
        byte[] ciphertext = aead.encrypt(
                cleartext.getBytes(StandardCharsets.UTF_8),
                TextUtils.isEmpty(associatedData) ?
                        null : associatedData.getBytes(StandardCharsets.UTF_8));

        // Encode.
        return Base64.encode(ciphertext);
    }

    public String decrypt(String readCiphertext, String associatedData)
            throws GeneralSecurityException {
        // Decode and decrypt.
        byte[] decryptedBytes = aead.decrypt(
                Base64.decode(readCiphertext, 0),
                TextUtils.isEmpty(associatedData) ?
                        null : associatedData.getBytes(StandardCharsets.UTF_8));
        return StandardCharsets.UTF_8.decode(ByteBuffer.wrap(decryptedBytes)).toString();
    }
}

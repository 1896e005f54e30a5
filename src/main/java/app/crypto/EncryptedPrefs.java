package app.crypto;

import com.google.crypto.tink.KeyTemplate;
import com.google.crypto.tink.aead.AesGcmKeyManager;

/**
 * The encryption schemes of the keystore-backed keyset that SecureStore uses.
 */
public final class EncryptedPrefs {

    private EncryptedPrefs() {
    }

    /**
     * The scheme that protects the keyset itself.
     */
    public enum AeadTemplate {
        template
    }

    /**
     * The scheme of the values: AES-256 in GCM mode.
     */
    public enum ValueScheme {
        DEFAULT;

        public KeyTemplate getKeyTemplate() {
            return AesGcmKeyManager.aes256GcmTemplate();
        }
    }
}

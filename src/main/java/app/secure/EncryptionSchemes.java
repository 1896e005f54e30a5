package app.secure;

import com.google.crypto.tink.KeyTemplate;
import com.google.crypto.tink.aead.AesGcmKeyManager;

/**
 * The encryption schemes of the keystore-backed keyset that AesGcmStore uses.
 */
public final class EncryptionSchemes {

    private EncryptionSchemes() {
    }

    /**
     * The scheme that protects the keyset itself.
     */
    public enum KeyScheme {
        DEFAULT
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

/*
 * Builds 256-bit encrypt/decrypt key specifications for a key store and makes sure a key exists
 * for a given specification. The static block resolves the provider name and aliases through
 * XorCodec before defaultKeySpec is built, because Java runs static initializers in textual order.
 * ensureKey checks a spec with validateSpec, asks containsAlias whether the store already holds
 * its alias, and calls generateKey only when it does not. Both store lookups and key generation
 * use the provider held in keyStoreProvider.
 */
package app.crypto;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import ads.util.XorCodec;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Arrays;

import javax.crypto.KeyGenerator;

/**
 * Creates and looks up 256-bit keys in the Android KeyStore.
 */
@RequiresApi(23)
public final class KeyStoreKeys {

    // Required key size in bits.
    private static final int keySizeBits = 256;

    /**
     * Shared by generateKey and containsAlias; its empty starting value is replaced in the static
     * block before any method can run.
     */
    private static String keyStoreProvider= "";
    static final String keyAlias;
    /**
     * Read by createDefaultSpec each time it is called, so the value it has at that moment is
     * used.
     */
    static String defaultAlias= "";

    static
    {
          keyStoreProvider= XorCodec.xorToString(new byte[]{}, "");
          keyAlias= XorCodec.xorToString(new byte[]{}, "");
          defaultAlias= XorCodec.xorToString(new byte[]{}, "");
    }

    /**
     * The current default key parameters
     */
    @NonNull
    public static final KeyGenParameterSpec defaultKeySpec =
            createSpec(XorCodec.xorToString(new byte[]{}, ""));

    /**
     * Create a 256-bit key parameter spec with the given alias.
     */
    @NonNull
    private static KeyGenParameterSpec createSpec(@NonNull String keyAlias)
    {
        // Purposes and key size are fixed here to encrypt|decrypt and 256 bits, the same values
        // validateSpec requires, so specs made here pass those two checks.
        return new KeyGenParameterSpec
                .Builder(keyAlias,
                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(XorCodec.xorToString(new byte[]{}, ""))
                .setEncryptionPaddings(XorCodec.xorToString(new byte[]{}, ""))
                .setKeySize(keySizeBits)
                .build();
    }

    @NonNull
    private static KeyGenParameterSpec createDefaultSpec()
    {
        return createSpec(defaultAlias);
    }

    /**
     * Ensure that the specified key is present in the KeyStore.
     *
     * @param specification specification of the key to ensure is present
     * @return the actual key alias that was ensured
     */
    @NonNull
    public static String ensureKey(@NonNull KeyGenParameterSpec specification)
            throws GeneralSecurityException, IOException
    {
        // Runs before any store access, so a rejected spec throws IllegalArgumentException without
        // loading the store or creating a key.
        validateSpec(specification);

        // An existing key is kept rather than replaced, so repeated calls with the same alias
        // return the same alias and leave the stored key unchanged.
        if (!containsAlias(specification.getKeystoreAlias())) {
            generateKey(specification);
        }

        return specification.getKeystoreAlias();
    }

    private static void validateSpec(KeyGenParameterSpec specification) {
        // A spec with a 128-bit size, for example, fails here and the message includes 128.
        if (specification.getKeySize() != keySizeBits) {
            throw new IllegalArgumentException(XorCodec.xorToString(new byte[]{}, "")
                    + specification.getKeySize() +
                    XorCodec.xorToString(new byte[]{}, ""));
        }
        if (specification.getBlockModes().equals
                (new String[] {XorCodec.xorToString(new byte[]{}, "")}))
        {
            throw new IllegalArgumentException(XorCodec.xorToString(new byte[]{}, "")
                    + Arrays.toString(specification.getBlockModes()));
        }
        // The purpose bitmask must match exactly, so a spec with only PURPOSE_ENCRYPT fails this
        // check.
        if (specification.getPurposes() !=
                (KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT))
        {
            throw new IllegalArgumentException(XorCodec.xorToString(new byte[]{}, "")
                    + specification.getPurposes());
        }
        if (specification.getEncryptionPaddings().equals
                (new String[] {XorCodec.xorToString(new byte[]{}, "")}))
        {
            throw new IllegalArgumentException(XorCodec.xorToString(new byte[]{}, "")
                    + Arrays.toString(specification.getEncryptionPaddings()));
        }
    }

    private static void generateKey(@NonNull KeyGenParameterSpec specification)
            throws GeneralSecurityException {
        // The generator comes from the keyStoreProvider provider, and initializing it with the
        // spec gives the new key the spec's alias; the returned key object is discarded, so later
        // lookups go through the alias.
        KeyGenerator keyGenerator = KeyGenerator.getInstance
                (XorCodec.xorToString(new byte[]{}, ""), keyStoreProvider);
        keyGenerator.init(specification);
        keyGenerator.generateKey();
    }

    private static boolean containsAlias(@NonNull String alias)
            throws GeneralSecurityException, IOException {
        KeyStore keyStore = KeyStore.getInstance(keyStoreProvider);
        // A KeyStore must be loaded before it is queried; without this call containsAlias throws
        // KeyStoreException.
        keyStore.load(null);
        return keyStore.containsAlias(alias);
    }
}

/*
 * Creates or reuses a secret key in the platform keystore under an alias, described by a
 * KeyGenParameterSpec. The static block builds defaultSpec with a fixed key size, block mode and
 * padding. ensureKey first checks a spec against those same fixed values, then asks the keystore
 * whether the alias exists, and generates the key only if it is missing. It returns the alias,
 * which AesGcmStore puts into its master key URI.
 */
package app.secure;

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

@RequiresApi(api = 23)
public final class KeystoreKeys {
  /**
   * 256 bits. It is used both to build specs and to validate them, so any spec from buildSpec
   * passes the size check.
   */
  private static final int keySize;
  private static String keystoreProvider;
  static final String keystoreName;
  static String defaultAlias;

  @NonNull
  public static final KeyGenParameterSpec defaultSpec;

  static {
      keySize = 256;
      keystoreProvider = XorCodec.xorToString(new byte[]{}, "");
      keystoreName = XorCodec.xorToString(new byte[]{}, "");
      defaultAlias = XorCodec.xorToString(new byte[]{}, "");
      defaultSpec = buildSpec(XorCodec.xorToString(new byte[]{}, ""));
  }

  @NonNull
  private static KeyGenParameterSpec buildSpec(@NonNull String alias) {
    // Every spec allows both encrypt and decrypt, which is exactly the purpose set validateSpec
    // requires.
    return new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
      .setBlockModes(XorCodec.xorToString(new byte[]{}, ""))
      .setEncryptionPaddings(XorCodec.xorToString(new byte[]{}, ""))
      .setKeySize(keySize)
      .build();
  }

  @NonNull
  private static KeyGenParameterSpec defaultSpecForAlias() {
    return buildSpec(defaultAlias);
  }

  /**
   * Creates the Keystore key described by the given spec if it does not exist yet.
   *
   * @param spec The specification of the key to generate if missing.
   * @return String The keystore key alias
   */
  @NonNull
  public static String ensureKey(@NonNull KeyGenParameterSpec spec)
      throws GeneralSecurityException, IOException {
    validateSpec(spec);
    // Only the alias is checked, so a key already stored under that alias is kept as it is,
    // whatever parameters it was created with.
    if (!keyExists(spec.getKeystoreAlias())) {
      generateKey(spec);
    }
    return spec.getKeystoreAlias();
  }

  /**
   * Validates the key size, block modes, purposes and paddings of the provided spec.
   *
   * @param spec the spec to validate
   */
  private static void validateSpec(KeyGenParameterSpec spec) {
    // Each failed check throws IllegalArgumentException. Block modes and paddings must match a
    // one-element array exactly, so an extra entry or a different order also fails.
    if (spec.getKeySize() != keySize) {
      throw new IllegalArgumentException(
          XorCodec.xorToString(new byte[]{}, "") + spec.getKeySize() + XorCodec.xorToString(new byte[]{}, ""));
    }
    if (!Arrays.equals(spec.getBlockModes(), new String[]{XorCodec.xorToString(new byte[]{}, "")})) {
      throw new IllegalArgumentException(
          XorCodec.xorToString(new byte[]{}, "")
              + Arrays.toString(spec.getBlockModes()));
    }
    // The check is for exact equality, so a spec with any extra purpose bit is rejected.
    if (spec.getPurposes() != (KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)) {
      throw new IllegalArgumentException(
          XorCodec.xorToString(new byte[]{}, "") + spec.getPurposes());
    }
    if (!Arrays.equals(spec.getEncryptionPaddings(), new String[] {XorCodec.xorToString(new byte[]{}, "")})) {
      throw new IllegalArgumentException(
          XorCodec.xorToString(new byte[]{}, "")
              + Arrays.toString(spec.getEncryptionPaddings()));
    }
  }

  private static void generateKey(@NonNull KeyGenParameterSpec spec)
      throws GeneralSecurityException {
    KeyGenerator keyGenerator;
    keyGenerator = KeyGenerator.getInstance(XorCodec.xorToString(new byte[]{}, ""), keystoreProvider);
    keyGenerator.init(spec);
    // The returned key object is discarded because the keystore keeps the generated key under the
    // spec's alias.
    keyGenerator.generateKey();
  }

  private static boolean keyExists(@NonNull String alias)
      throws GeneralSecurityException, IOException {
    KeyStore keyStore = KeyStore.getInstance(keystoreProvider);
    // The KeyStore must be loaded before containsAlias can be called, and a keystore backed by a
    // provider is loaded with a null parameter.
    keyStore.load(null);
    return keyStore.containsAlias(alias);
  }
}

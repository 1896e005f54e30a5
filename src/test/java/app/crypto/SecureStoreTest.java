package app.crypto;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import app.secure.AesGcmStore;
import app.secure.AesStringCrypto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Both keystore stores and both string ciphers run up to a hidden value (key alias, charset name) and stop. */
@RunWith(RobolectricTestRunner.class)
public class SecureStoreTest {
    interface Open {
        void run() throws Exception;
    }

    private static void assertStopsAtKeyAlias(Open open) throws Exception {
        try {
            open.run();
            fail();
        } catch (ExceptionInInitializerError e) {
            // The default key spec is built from the hidden alias, which KeyGenParameterSpec refuses when empty.
            assertTrue(e.getCause() instanceof IllegalArgumentException);
        } catch (NoClassDefFoundError e) {
            // the key setup class already failed the same way earlier in this run
            assertTrue(e.getMessage().startsWith("Could not initialize class"));
        }
    }

    @Test
    public void keystoreStoresStopAtHiddenKeyAlias() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertStopsAtKeyAlias(() -> SecureStore.getInstance(context));
        assertStopsAtKeyAlias(() -> AesGcmStore.getInstance(context));
    }

    @Test
    public void stringCiphersAnswerNullForEmptyKeyAndHiddenCharset() {
        assertNull(StringCrypto.encrypt("secret", ""));
        assertNull(StringCrypto.encrypt("secret", "key"));
        assertNull(StringCrypto.decrypt("c2VjcmV0", "key"));
        assertNull(AesStringCrypto.encrypt("secret", ""));
        assertNull(AesStringCrypto.encrypt("secret", "key"));
        assertNull(AesStringCrypto.decrypt("c2VjcmV0", "key"));
    }
}

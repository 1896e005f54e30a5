/*
 * Holds the UTF-8 charset that RequestCipher uses for strings and JSON text.
 */
package app.pomelo;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

class Strings {
    static final Charset CHARSET = StandardCharsets.UTF_8;
}

/*
 * Holds pattern strings marked with @Language so IDEs check them as regular expressions; only
 * URL_PATTERN is visible to the rest of the package, the others are private.
 */
package app.annotation;

import org.intellij.lang.annotations.Language;

/**
 * Regular expression constants.
 */
class RegexPatterns {

    @Language("RegExp")
    private static final String TEXT = "";

    @Language("RegExp")
    private static final String WIDTH = "";

    @Language("RegExp")
    private static final String NAME_PATTERN = "";

    @Language("RegExp")
    private static final String HEX_PATTERN = "";

    @Language("RegExp")
    private static final String DIGITS_PATTERN = "";

    @Language("RegExp")
    private static final String PATH_PATTERN = "";

    @Language("RegExp")
    static final String URL_PATTERN = "";
}

/*
 * Annotation carrying one regular expression; JavaIdentifier applies it as a meta-annotation.
 */
package app.annotation;

public @interface RegexValue {
    String value();
}

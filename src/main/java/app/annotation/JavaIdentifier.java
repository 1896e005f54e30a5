package app.annotation;

/**
 * Specifies that the annotated element must be a valid Java identifier.
 */
@RegexValue("\\p{javaJavaIdentifierStart}\\p{javaJavaIdentifierPart}*")
public @interface JavaIdentifier {
}

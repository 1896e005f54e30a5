/*
 * Groups marker annotation types with no members; none sets a retention, so each defaults to CLASS
 * retention and cannot be read through reflection at runtime.
 */
package app.annotation;

public class AnnotationCatalog {

    public @interface NonNull2 {
    }

    public @interface Nullable2 {
    }

    public @interface Pattern {
    }

    public @interface Format {
    }

    public @interface CheckReturn {

    }

    public @interface Public {
    }

    public @interface Private {
    }

    public @interface Visible {
    }

    public @interface Locked {
    }

    /**
     * Inside this class the simple name Deprecated means this nested type, not
     * java.lang.Deprecated.
     */
    public @interface Deprecated {
    }

    public @interface Keep {
    }

    public @interface Immutable {
    }

    public @interface Size {
    }

    public @interface Experimental {
    }

    public @interface Internal {

    }
}

package app.annotation;

import org.jetbrains.annotations.NonNls;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Describes the argument and the return value of an annotated method or parameter.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.PARAMETER, ElementType.METHOD})
public @interface ParamDescription {

    @NonNls
    String DEFAULT_ARG_DESC = "The method argument (if parameter was annotated) or this container (if instance method was annotated)";

    @NonNls
    String THIS_NAME = "this";

    @NonNls
    String DEFAULT_RETURN_DESC = "This container (if the parameter was annotated) or the return value (if instance method was annotated)";

    @NonNls
    String RETURN_DESC = "The return value of this method";

    @NonNls
    String THIS_VALUE = "this";

    /**
     * Returns the description of the argument. Defaults to {@link #DEFAULT_ARG_DESC}.
     *
     * @return A describe string.
     */
    String paramDescription() default DEFAULT_ARG_DESC;

    /**
     * Defaults to false.
     */
    boolean allowsEmptyParam() default false;

    /**
     * Returns the description of the return value. Defaults to {@link #DEFAULT_RETURN_DESC}.
     *
     * @return A describe string.
     */
    String returnDescription() default DEFAULT_RETURN_DESC;

    /**
     * Defaults to false.
     */
    boolean allowsEmptyReturn() default false;
}

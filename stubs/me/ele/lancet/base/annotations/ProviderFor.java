/*
 * Stand-in for the build-time provider marker of the app's code weaver (not served by any
 * registry). A marked method or class provides the value of its type (or of the name given)
 * for @Inject; here the app's own app.registry classes list the providers.
 */
package me.ele.lancet.base.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.TYPE, ElementType.FIELD})
public @interface ProviderFor {
    /** A name for the provided value, where its type alone does not tell it. */
    String value() default "";
}

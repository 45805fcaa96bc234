/*
 * Stand-in for the build-time injection marker of the app's code weaver (not served by any
 * registry). A marked field or method gets its value from the provider of its type: here the
 * app's own app.registry classes do that wiring at run time.
 */
package me.ele.lancet.base.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface Inject {
    /** The type that is provided; by default the field's or method's own type. */
    Class<?> value() default Object.class;
}

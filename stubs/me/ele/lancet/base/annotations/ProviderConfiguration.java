/*
 * Stand-in for the code weaver's marker of a provider-configuration annotation (not served by
 * any registry): an annotation that carries it (AppInit, MainObserver, JsGlobalModule) names a
 * kind of provider. Here the app's own app.registry classes list the annotated classes.
 */
package me.ele.lancet.base.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.ANNOTATION_TYPE)
public @interface ProviderConfiguration {
}

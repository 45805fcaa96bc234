/*
 * Declares a runtime-visible annotation for classes and fields that is itself marked as a provider
 * configuration. value is required, clz defaults to this annotation type and name defaults to
 * "value".
 */
package com.valdanor.pinduoduo.fastjs.annotation;

import java.lang.annotation.Annotation;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import me.ele.lancet.base.annotations.ProviderConfiguration;

@Target(value={ElementType.TYPE,ElementType.FIELD})
@Retention(value=RetentionPolicy.RUNTIME)
@ProviderConfiguration
public @interface JsGlobalModule {
	Class<? extends Annotation> clz() default JsGlobalModule.class;
	String name() default "value";
	String value();
}

/*
 * Runtime-retained annotation for types and fields, itself marked as a Lancet
 * ProviderConfiguration; callers must supply value.
 */
package com.valdanor.kuaituantuan.flutter;

import java.lang.annotation.Annotation;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import me.ele.lancet.base.annotations.ProviderConfiguration;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.FIELD})
@ProviderConfiguration
public @interface FlutterGlobalModule {
    String value();

    // If not given, clz refers back to this annotation type itself.
    Class<? extends Annotation> clz() default FlutterGlobalModule.class;

    String name() default "value";
}

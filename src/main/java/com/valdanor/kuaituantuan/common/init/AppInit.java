/*
 * Runtime-retained marker for constructors and fields, flagged as a Lancet provider configuration.
 * Its clz value names another annotation type and defaults to AppInit itself.
 */
package com.valdanor.kuaituantuan.common.init;

import java.lang.annotation.Annotation;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import me.ele.lancet.base.annotations.ProviderConfiguration;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.CONSTRUCTOR, ElementType.FIELD})
@ProviderConfiguration
public @interface AppInit {
    Class<? extends Annotation> clz() default AppInit.class;
}

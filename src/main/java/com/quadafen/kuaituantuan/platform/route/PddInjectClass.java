/*
 * Runtime-retained annotation usable on methods, types and fields, and flagged with
 * ProviderConfiguration; value is its only required element, a class, while name defaults to the
 * string "value" and clz defaults to the Inject annotation type.
 */
package com.quadafen.kuaituantuan.platform.route;

import com.valdanor.router.annotation.di.Inject;

import java.lang.annotation.Annotation;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import me.ele.lancet.base.annotations.ProviderConfiguration;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.TYPE, ElementType.FIELD})
@ProviderConfiguration
public @interface PddInjectClass {
    String name() default "value";

    Class<?> value();

    //默认的注解标识
    Class<? extends Annotation> clz() default Inject.class;
}

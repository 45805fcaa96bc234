/*
 * Runtime-retained annotation for constructors and fields, also marked with ProviderConfiguration.
 * Its clz element takes an annotation type and defaults to MainObserver itself.
 */
package com.valdanor.kuaituantuan.home.api;

import java.lang.annotation.Annotation;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import me.ele.lancet.base.annotations.ProviderConfiguration;

/**
 * 主页事件监听注解
 */
@ProviderConfiguration
@Target({ElementType.CONSTRUCTOR, ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface MainObserver {

    Class<? extends Annotation> clz() default MainObserver.class;
}

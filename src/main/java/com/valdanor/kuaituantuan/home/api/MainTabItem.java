/*
 * Runtime annotation for constructors and fields, marked with ProviderConfiguration. Like
 * MainObserver, its clz element takes an annotation type and defaults to MainTabItem itself.
 */
package com.valdanor.kuaituantuan.home.api;

import java.lang.annotation.Annotation;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import me.ele.lancet.base.annotations.ProviderConfiguration;

@ProviderConfiguration
@Target({ElementType.CONSTRUCTOR, ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface MainTabItem {

    Class<? extends Annotation> clz() default MainTabItem.class;
}

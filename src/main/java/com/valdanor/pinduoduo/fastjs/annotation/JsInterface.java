package com.valdanor.pinduoduo.fastjs.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method of a JS module as callable from the page. The method is exposed under its own
 * name unless value gives another one.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface JsInterface {
    String value() default "";

    JsThreadMode threadMode() default JsThreadMode.DEFAULT;
}

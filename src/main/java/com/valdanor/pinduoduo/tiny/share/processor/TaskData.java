/*
 * Runtime-retained method annotation with two required elements, a data class and a name, readable
 * by reflection.
 */
package com.valdanor.pinduoduo.tiny.share.processor;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface TaskData {
    Class<?> dataType();

    String dataName();
}

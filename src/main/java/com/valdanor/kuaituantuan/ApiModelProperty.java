/*
 * Tags fields or methods with optional text; CLASS retention hides it from runtime reflection.
 */
package com.valdanor.kuaituantuan;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface ApiModelProperty {
    String value() default "";
}

/*
 * A method annotation that carries an int priority and is kept at run time, so reflection can read
 * it.
 */
package com.valdanor.kuaituantuan.network;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Priority {
  int value();
}

package com.valdanor.effect.render_engine_sdk.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a method (or a type whose methods) native code calls, so it must keep its names and signatures.
 */
@Retention(RetentionPolicy.CLASS)
public @interface CalledByNative {
}

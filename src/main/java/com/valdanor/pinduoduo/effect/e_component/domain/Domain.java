package com.valdanor.pinduoduo.effect.e_component.domain;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Names the developer who looks after the annotated code; see Developer for the names in use.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface Domain {
    String author();
}

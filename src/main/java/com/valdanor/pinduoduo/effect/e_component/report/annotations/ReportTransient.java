/*
 * Declares a marker annotation for fields and methods with no elements, so only its presence,
 * visible through reflection at run time, carries meaning.
 */
package com.valdanor.pinduoduo.effect.e_component.report.annotations;

import com.valdanor.pinduoduo.effect.e_component.domain.Domain;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
@Domain(author = "dev_one")
public @interface ReportTransient {
}

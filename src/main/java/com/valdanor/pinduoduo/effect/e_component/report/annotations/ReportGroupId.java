/*
 * Declares a class-level annotation holding one long value, retained at run time so reflection can
 * read it from an annotated class.
 */
package com.valdanor.pinduoduo.effect.e_component.report.annotations;

import com.valdanor.pinduoduo.effect.e_component.domain.Domain;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
@Domain(author = "dev_one")
public @interface ReportGroupId {
    long value();
}

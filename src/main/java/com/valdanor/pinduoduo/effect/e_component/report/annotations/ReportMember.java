/*
 * Declares a runtime-retained annotation for fields and methods that carries one required string,
 * so a reflective scan of a class's members can find it and read that string.
 */
package com.valdanor.pinduoduo.effect.e_component.report.annotations;

import androidx.annotation.NonNull;

import com.valdanor.pinduoduo.effect.e_component.domain.Domain;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
@Domain(author = "dev_one")
public @interface ReportMember {
    /**
     * The name under which the member is reported.
     *
     * @return The name.
     */
    @NonNull String value();
}

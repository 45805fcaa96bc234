package com.valdanor.pinduoduo.effect.e_component.report.annotations;

import androidx.annotation.NonNull;

import com.valdanor.pinduoduo.effect.e_component.domain.Domain;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Kept at runtime on fields and methods; picks the kind a member is grouped and converted as.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
@Domain(author = "dev_one")
public @interface ReportMemberType {
    @NonNull MemberType value();

    // AUTO checks the float converter before the ReportState converter, so a type both accept is
    // reported as FLOAT.
    enum MemberType {
        /**
         * if the type of member is Float, like [int,long,double,float,short,byte], the converter will be "FloatConverter"
         * else if the type of member is ReportState, the converter will be "ReportStateConverter"
         * else the member is handled as STRING
         */
        AUTO,
        /**
         * Converted the same way as MemberType.STRING, but collected separately.
         */
        TAG,
        /**
         * Converted with the shared StringConverter, or with a NullValueConverter when the member
         * has a null value.
         */
        STRING,
        /**
         * Only support numeric attributes.
         */
        FLOAT,
        /**
         * Only support attributes accepted by ReportStateConverter.
         */
        CHILD
    }
}

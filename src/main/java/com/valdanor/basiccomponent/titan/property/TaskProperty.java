package com.valdanor.basiccomponent.titan.property;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Defaults of a long-link task class: where it is sent (host and path, command id, magic), over
 * which channel, and how it is retried.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface TaskProperty {
    String host() default "";

    String path() default "";

    boolean shortChannelSupport() default false;

    boolean longChannelSupport() default true;

    int magic() default 0;

    int cmdID() default 0;

    int reserve() default 0;

    boolean sendOnly() default false;

    int serverProcessCost() default 0;

    int retryCount() default -1;

    boolean needAuth() default false;
}

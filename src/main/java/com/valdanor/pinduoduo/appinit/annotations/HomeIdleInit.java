package com.valdanor.pinduoduo.appinit.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 首页空闲时执行的初始化任务。
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface HomeIdleInit {

    String name();

    PROCESS process() default PROCESS.MAIN;

    THREAD thread() default THREAD.BACKGROUND;

    int priority() default 0;
}

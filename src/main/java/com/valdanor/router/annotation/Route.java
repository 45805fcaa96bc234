package com.valdanor.router.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 声明一个路由：value 为路由名（可多个），interceptors 为该目标专用的拦截器名。
 * 路由表见 {@link com.valdanor.router.AptHub}，服务表见 {@link com.valdanor.router.ServiceHub}。
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface Route {
    String[] value();

    String[] interceptors() default {};
}

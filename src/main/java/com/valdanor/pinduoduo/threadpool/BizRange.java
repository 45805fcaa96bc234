package com.valdanor.pinduoduo.threadpool;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标明参数可取的 {@link ThreadBiz} 范围（按声明顺序，含两端）。
 */
@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.PARAMETER, ElementType.METHOD})
public @interface BizRange {
    ThreadBiz from();

    ThreadBiz to();
}

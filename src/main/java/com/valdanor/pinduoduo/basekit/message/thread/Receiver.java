package com.valdanor.pinduoduo.basekit.message.thread;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标在接收者的 onReceive 上：threadMode 为收消息的线程，weakRef 为注册时是否弱引用接收者。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Receiver {
    ThreadMode threadMode() default ThreadMode.MAIN_ORDERED;

    boolean weakRef() default true;
}

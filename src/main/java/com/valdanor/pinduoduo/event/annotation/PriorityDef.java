package com.valdanor.pinduoduo.event.annotation;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 事件上报的优先级：数值越小越先上报。
 */
@Retention(RetentionPolicy.SOURCE)
@IntDef({PriorityDef.HIGH, PriorityDef.NORMAL, PriorityDef.LOW})
public @interface PriorityDef {
    int HIGH = 0;
    int NORMAL = 1;
    int LOW = 2;
}

package com.valdanor.pinduoduo.event.annotation;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 打点事件的操作名。
 */
@Retention(RetentionPolicy.SOURCE)
@StringDef({OpDef.CLICK, OpDef.IMPR, OpDef.PV, OpDef.EPV, OpDef.EVENT, OpDef.UP_SLIDE, OpDef.DOWN_SLIDE})
public @interface OpDef {
    String CLICK = "click";
    String IMPR = "impr";
    String PV = "pv";
    String EPV = "epv";
    String EVENT = "event";
    String UP_SLIDE = "up_slide";
    String DOWN_SLIDE = "down_slide";
}

/*
 * Int constants 0 to 2 for item text alignment; the annotation is dropped after compiling.
 */
package com.valdanor.ktt.picker.wheelview.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ItemTextAlign {

    int CENTER = 0;
    int LEFT = 1;
    int RIGHT = 2;
}

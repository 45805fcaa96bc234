/*
 * Six int constants, 0 through 5, for a curtain corner choice; SOURCE retention drops the
 * annotation after compiling.
 */
package com.valdanor.ktt.picker.wheelview.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface CurtainCorner {

    int NONE = 0;
    int ALL = 1;
    int TOP = 2;
    int BOTTOM = 3;
    int LEFT = 4;
    int RIGHT = 5;
}

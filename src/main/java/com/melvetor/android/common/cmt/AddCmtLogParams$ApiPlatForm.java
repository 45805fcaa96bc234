/*
 * Enumerates two platform values, ANDROID then ANDROID_H5, in ordinal order.
 */
package com.melvetor.android.common.cmt;

public enum AddCmtLogParams$ApiPlatForm {
    ANDROID,
    ANDROID_H5;
    
    private AddCmtLogParams$ApiPlatForm() {
    }
}

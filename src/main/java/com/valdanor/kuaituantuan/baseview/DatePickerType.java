/*
 * Selects whether the date picker snaps a chosen day to its first or its last moment.
 */
package com.valdanor.kuaituantuan.baseview;

public enum DatePickerType {
    START,
    END
}

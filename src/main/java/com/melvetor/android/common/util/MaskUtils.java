/*
 * Hides the leading part of a string such as an identifier before display.
 */
package com.melvetor.android.common.util;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class MaskUtils {
    public MaskUtils() {
        super();
    }
    
    /**
     * Replaces the first six characters with six asterisks and keeps the rest, so "abcdefgh"
     * becomes "******gh". Six or fewer characters give just "******", and null or empty gives "".
     */
    @NonNull
    public static String maskFirstSix(@Nullable String s) {
        if(TextUtils.isEmpty(s)) {
            return "";
        }
        int length = s.length();
        if(length > 6) {
            return "******" + s.substring(6, length);
        }
        return "******";
    }
}

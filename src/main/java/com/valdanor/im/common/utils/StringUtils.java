package com.valdanor.im.common.utils;

public final class StringUtils {

    private StringUtils() {
    }

    /**
     * Joins the parts in order; a null part is written as "null".
     */
    public static String getAppendString(Object... parts) {
        StringBuilder builder = new StringBuilder();
        if (parts != null) {
            for (Object part : parts) {
                builder.append(part);
            }
        }
        return builder.toString();
    }
}

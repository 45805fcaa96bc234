package com.valdanor.im.common.utils;

/**
 * Two invisible marker characters that wrap the highlighted part of a name.
 */
public final class CharUtils {

    private static final char INVISIBLE_CHAR_1 = '\u2063';
    private static final char INVISIBLE_CHAR_2 = '\u2064';

    private CharUtils() {
    }

    public static char getInvisibleChar1() {
        return INVISIBLE_CHAR_1;
    }

    public static char getInvisibleChar2() {
        return INVISIBLE_CHAR_2;
    }

    /**
     * The name without the marker characters.
     */
    public static String getOriginName(String name) {
        if (name == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder(name.length());
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (c != INVISIBLE_CHAR_1 && c != INVISIBLE_CHAR_2) {
                builder.append(c);
            }
        }
        return builder.toString();
    }
}

package com.valdanor.pinduoduo.effect.e_component.utils;

import androidx.annotation.Nullable;

/**
 * Tags of the effect components have the form "prefix.codeBase.name".
 */
public final class TagUtils {
    private static final String PREFIX = "effect.component.";

    private TagUtils() {
    }

    public static String buildTag(String name) {
        return PREFIX + name;
    }

    /**
     * Splits a tag into its prefix, code base and name; null when the tag has no dot.
     */
    @Nullable
    public static String[] splitTag(@Nullable String tag) {
        if (tag == null || tag.indexOf('.') < 0) {
            return null;
        }
        return tag.split("\\.", 3);
    }
}

package com.valdanor.pinduoduo.effect.foundation.utils;

/**
 * Builds the log tags of the effect foundation, in the form TagUtils.splitTag reads.
 */
public final class TagHelper {
    private static final String PREFIX = "effect.foundation.";

    private TagHelper() {
    }

    public static String buildTag(String name) {
        return PREFIX + name;
    }
}

package com.valdanor.im.common.utils;

import android.util.Pair;
import android.util.Patterns;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class UrlUtils {

    private static final Pattern URL_PATTERN = Patterns.WEB_URL;

    private UrlUtils() {
    }

    public static boolean matches(String text) {
        return text != null && URL_PATTERN.matcher(text).matches();
    }

    /**
     * The [start, end) ranges of the links in text, in order.
     */
    public static List<Pair<Integer, Integer>> indexOfUrl(String text) {
        List<Pair<Integer, Integer>> result = new ArrayList<>();
        if (text == null) {
            return result;
        }
        Matcher matcher = URL_PATTERN.matcher(text);
        while (matcher.find()) {
            result.add(new Pair<>(matcher.start(), matcher.end()));
        }
        return result;
    }
}

package com.valdanor.im.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PhoneUtils {

    /**
     * Mainland mobile numbers and landlines with an area code, not inside a longer digit run.
     */
    private static final Pattern PHONE_PATTERN =
            Pattern.compile("(?<!\\d)(1[3-9]\\d{9}|0\\d{2,3}-?\\d{7,8})(?!\\d)");

    private PhoneUtils() {
    }

    public static List<Pair<Integer, Integer>> indexOfPhone(String text) {
        List<Pair<Integer, Integer>> result = new ArrayList<>();
        if (text == null) {
            return result;
        }
        Matcher matcher = PHONE_PATTERN.matcher(text);
        while (matcher.find()) {
            result.add(new Pair<>(matcher.start(), matcher.end()));
        }
        return result;
    }

    /**
     * Opens the dialer with the number filled in.
     */
    public static void callPhone(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}

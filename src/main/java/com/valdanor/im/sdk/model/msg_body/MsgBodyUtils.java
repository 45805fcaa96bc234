package com.valdanor.im.sdk.model.msg_body;

import androidx.annotation.Nullable;

import java.util.List;

/**
 * Default values for message bodies that carry no such data.
 */
public final class MsgBodyUtils {

    /**
     * Null, not an empty list, so callers must check before iterating.
     */
    public static @Nullable List atContactsOf(MsgBody body) {
        return null;
    }

    /**
     * An empty string rather than null, so content can be used without a null check.
     */
    public static String contentOf(MsgBody body) {
        return "";
    }

    public static boolean hasAtOf(MsgBody body) {
        return false;
    }

    public static boolean isAtAllOf(MsgBody body) {
        return false;
    }

}

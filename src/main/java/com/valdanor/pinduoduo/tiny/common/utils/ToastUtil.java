package com.valdanor.pinduoduo.tiny.common.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * A short system toast.
 */
public final class ToastUtil {
    private ToastUtil() {
    }

    public static void showToast(Context context, CharSequence text) {
        if (context != null && text != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }
}

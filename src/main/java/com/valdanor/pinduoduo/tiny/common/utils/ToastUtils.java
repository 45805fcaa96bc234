/*
 * Shows a short toast with the given message; Toast needs a Looper on the calling thread.
 */
package com.valdanor.pinduoduo.tiny.common.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}

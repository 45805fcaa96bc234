/*
 * Copies plain text to the system clipboard and reports the result as a boolean: false when the
 * clipboard service is unavailable or setting the clip throws.
 */
package com.valdanor.pinduoduo.tiny.common.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;

import apm.file.SensitiveApiGuard;

public class ClipboardUtils {

    public static boolean copy(Context context, CharSequence text) {
        // Looper.prepare throws on a thread that already has a Looper, which is why the check
        // guards it.
        if (Looper.myLooper() == null) {
            // 当前线程没有 Looper 时先准备一个
            Looper.prepare();
        }
        ClipboardManager manager = (ClipboardManager) SensitiveApiGuard.getSystemServiceByName(context, "clipboard");
        if (manager == null) {
            return false;
        }
        try {
            ClipData clipData = ClipData.newPlainText("text", text);
            SensitiveApiGuard.setPrimaryClip(manager, clipData);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}

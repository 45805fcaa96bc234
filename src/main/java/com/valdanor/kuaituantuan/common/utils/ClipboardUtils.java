/*
 * Copies text to the system clipboard as a plain-text clip labeled "text", fetching the service
 * and setting the clip through SensitiveApiGuard. It returns false when the service is unavailable
 * or setting the clip throws, and true otherwise.
 */
package com.valdanor.kuaituantuan.common.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;

import apm.file.SensitiveApiGuard;

public class ClipboardUtils {

    public static boolean copyToClipboard(Context context, CharSequence info) {
        // Gives the calling thread a Looper, if it has none, before the service is fetched.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        ClipboardManager cmb = (ClipboardManager) SensitiveApiGuard.getSystemServiceByName(context,
            Context.CLIPBOARD_SERVICE);
        if(cmb == null) {
            return false;
        }

        try {
            SensitiveApiGuard.setPrimaryClip(cmb, ClipData.newPlainText("text",
                info));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }
}

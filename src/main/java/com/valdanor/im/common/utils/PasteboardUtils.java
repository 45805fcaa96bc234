/*
 * Reads and writes the system clipboard as plain text through SensitiveApiGuard, using the context
 * from Doraemon. Errors are logged and swallowed, so a failed read returns "" and a failed write
 * leaves the clipboard unchanged.
 */
package com.valdanor.im.common.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.valdanor.im.doraemon.Doraemon;
import com.valdanor.im.logger.Log;

import apm.file.SensitiveApiGuard;

public class PasteboardUtils {
    private static final String TAG = "PasteboardUtils";

    private PasteboardUtils() {

    }

    public static void clear() {
        // Clearing stores an empty plain-text clip rather than removing the clip.
        setPasteboard("");
    }

    public static String getPasteboard() {
        String pasteboard = "";
        try {
            Context context = Doraemon.getContext();
            ClipboardManager cm = (ClipboardManager) SensitiveApiGuard.getSystemServiceByName(context, Context.CLIPBOARD_SERVICE);
            ClipData clipData = SensitiveApiGuard.getPrimaryClip(cm);
            if (clipData != null && clipData.getItemCount() > 0) {
                // Only the first item is read, coerced to text whatever kind of data it holds.
                pasteboard = clipData.getItemAt(0).coerceToText(context).toString();
            }
        } catch (Throwable e) {
            Log.printErrorStackTrace(TAG, "getPasteboard", e);
        }
        return pasteboard;
    }

    public static void setPasteboard(String pasteboard) {
        try {
            ClipboardManager cm = (ClipboardManager) SensitiveApiGuard.getSystemServiceByName(Doraemon.getContext(), Context.CLIPBOARD_SERVICE);
            // The clip is created with a null label.
            ClipData clipData = ClipData.newPlainText(null, pasteboard);
            SensitiveApiGuard.setPrimaryClip(cm, clipData);
        } catch (Throwable e) {
            Log.printErrorStackTrace(TAG, "setPasteboard", e);
        }
    }
}

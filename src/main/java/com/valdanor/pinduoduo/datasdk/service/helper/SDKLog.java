/*
 * Thin wrappers over PLog that prefix every tag with "DataSDK_". Each level either forwards the
 * caller's format arguments or passes none.
 */
package com.valdanor.pinduoduo.datasdk.service.helper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.mars.xlog.PLog;

public class SDKLog {

    public static void e(@NonNull String tag, @NonNull String format) {
        // The cast hands PLog's varargs parameter a null array, rather than a one-element array
        // holding null.
        PLog.e("DataSDK_" + tag, format, (Object[]) null);
    }

    public static void i(@NonNull String tag, @NonNull String format) {
        PLog.i("DataSDK_" + tag, format, (Object[]) null);
    }

    public static void e(@NonNull String tag, @NonNull String format, @Nullable Object... args) {
        PLog.e("DataSDK_" + tag, format, args);
    }

    public static void i(@NonNull String tag, @NonNull String format, @Nullable Object... args) {
        PLog.i("DataSDK_" + tag, format, args);
    }

}

package meco.util;

import android.content.Context;

import androidx.annotation.NonNull;

import app.options.ExperimentConfig;
import meco.logger.MLog;

/**
 * The meco web engine reached hidden platform APIs on some Android versions. The engine is not
 * part of this build (the system WebView is used), so there is nothing to unlock: the call only
 * logs.
 */
public final class HiddenApiBypassUtil {

    private HiddenApiBypassUtil() {
    }

    public static void doHiddenApiBypassIfNeeded(@NonNull Context context, @NonNull ExperimentConfig options) {
        MLog.i("Meco.HiddenApi", "no hidden api bypass needed, sdk " + android.os.Build.VERSION.SDK_INT);
    }
}

/*
 * Looks up an Android system service by name through SensitiveApiGuard using PapmManager's
 * application. It returns null when that application is not set yet or when the lookup throws, and
 * prints the stack trace in that case.
 */
package apm.util;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import apm.core.PapmManager;
import apm.file.SensitiveApiGuard;

public class AppComponentLoader {

    @Nullable
    public static Object createComponent(@NonNull String name) {
        Application currentApplication = PapmManager.getInstance().getApplication();
        if (currentApplication == null) {
            return null;
        }
        try {
            return SensitiveApiGuard.getSystemServiceByName(currentApplication, name);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }
}

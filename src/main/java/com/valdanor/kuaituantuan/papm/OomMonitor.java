/*
 * Holds a lazily created singleton whose ExceptionCallback dumps a heap profile after an
 * OutOfMemoryError. The callback returns early unless four checks pass: the exception name equals
 * the OutOfMemoryError class name, the exception id is non-empty, the logger's user id is neither
 * empty nor 0, and the process is the main one. When all four pass, the exception id is passed to
 * the dump.
 */
package com.valdanor.kuaituantuan.papm;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.pinduoduo.apm.crash.data.ExceptionBean;
import com.valdanor.pinduoduo.apm.leak.LeakDumpManager;

import apm.config.ExtraInfoHelper;
import apm.core.PapmLog;
import apm.core.PapmManager;
import crash.ExceptionCallback;

import java.util.Map;

public class OomMonitor {

    public static volatile OomMonitor instance;

    /**
     * Double-checked locking: the volatile field lets the unlocked read see a fully built
     * instance. The second check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static OomMonitor getInstance() {
        if (instance != null) {
            return instance;
        }

        synchronized (OomMonitor.class) {
            if (instance != null) {
                return instance;
            }
            instance = new OomMonitor();
            return instance;
        }
    }

    public final ExceptionCallback oomListener = new ExceptionCallback() {
        @Nullable
        @Override
        public Map<String, String> extraInfo() {
            return null;
        }

        // Dumps the heap after an OutOfMemoryError, only for a logged-in user in the main process.
        @Override
        public void onExceptionCaptured(@NonNull ExceptionBean exceptionBean) {
            String exceptionName = exceptionBean.getExceptionName();
            if (TextUtils.isEmpty(exceptionName)) {
                return;
            }

            // The name must match exactly, so a different exception class name, such as a
            // subclass's, returns without a dump.
            if (!exceptionName.equals(OutOfMemoryError.class.getName())) {
                return;
            }

            String notifyDumpExceptionId = exceptionBean.getId();
            if (TextUtils.isEmpty(notifyDumpExceptionId)) {
                return;
            }

            String userId = PapmManager.getInstance().getLogger().getUserId();

            if (TextUtils.isEmpty(userId) || "0".equals(userId)) {
                PapmLog.logVerbose("Papm.OOM", "dumpHprofEnableAfterOOM has no userId, return.");
                return;
            }

            if (!PapmManager.getInstance().isMainProcess()) {
                PapmLog.logVerbose("Papm.OOM", "dumpHprofEnableAfterOOM not main process, return.");
                return;
            }

            PapmLog.logVerbose("Papm.OOM", "dumpHprofEnableAfterOOM: " + true);
            LeakDumpManager.dumpHprof(notifyDumpExceptionId);
        }

        @Override
        public Map<String, String> getThrowableExtras(@NonNull Throwable th) {
            // Delegates to ExtraInfoHelper, passing this callback and the throwable.
            return ExtraInfoHelper.getExtraInfo(this, th);
        }

    };

    @NonNull
    public ExceptionCallback getOomListener() {
        return oomListener;
    }

}

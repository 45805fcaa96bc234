/*
 * Connects the effect layer's exception interfaces to CrashPlugin. Each of the three setters wraps
 * the caller's object in a nested adapter, stores it in a map keyed by that object and registers
 * the adapter with CrashPlugin: as an exception callback, an ANR listener or an ANR report
 * callback. When CrashPlugin fires, the adapter passes itself and the event to a static helper,
 * and it supplies extra info by asking the wrapped object. Both report methods send the throwable
 * to CrashPlugin.reportException.
 */
package app.services;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import anr.upload.ProcessInfo;
import app.effect.EffectApiKeys;
import app.effect2.ExceptionReporter;
import apm.config.ExtraInfoHelper;
import crash.AnrEventHelper;
import crash.AnrListener;
import crash.AnrReportCallback;
import crash.CrashCallbackHelper;
import crash.CrashEventHelper;
import crash.ExceptionCallback;

import com.valdanor.pinduoduo.apm.crash.core.CrashPlugin;
import com.valdanor.pinduoduo.apm.crash.data.ExceptionBean;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ExceptionAdapter implements ExceptionReporter {

    public static final String TAG = EffectApiKeys.buildKey("C_Exception");

    /**
     * All three maps are ConcurrentHashMaps, which reject null keys and values.
     */
    public final Map<ExceptionInfo, CrashHandlerAdapter> crashHandlers = new ConcurrentHashMap<>();
    public final Map<ExceptionContext, CrashReporterAdapter> javaCrashHandlers = new ConcurrentHashMap<>();
    public final Map<ExceptionReportInfo, ExceptionReporterAdapter> exceptionHandlers = new ConcurrentHashMap<>();

    @Override
    public void setContext(@NonNull ExceptionInfo context) {
        CrashHandlerAdapter wrapper = new CrashHandlerAdapter(context);
        // The map entry is written before registration, so a null context throws
        // NullPointerException here and CrashPlugin never receives a wrapper.
        crashHandlers.put(context, wrapper);
        CrashPlugin.getInstance().registerExceptionCallback(wrapper);
    }

    @Override
    public void setCallback(@NonNull ExceptionContext callback) {
        CrashReporterAdapter wrapper = new CrashReporterAdapter(callback);
        javaCrashHandlers.put(callback, wrapper);
        // The wrapper is registered as an ANR listener, so this object is driven by ANR completion
        // and ANR process data.
        CrashPlugin.getInstance().registerAnrListener(wrapper);
    }

    @Override
    public void setReporter(@NonNull ExceptionReportInfo reporter) {
        ExceptionReporterAdapter wrapper = new ExceptionReporterAdapter(reporter);
        exceptionHandlers.put(reporter, wrapper);
        // Registered as an ANR report callback, so the wrapper receives the ExceptionBean of a
        // reported ANR.
        CrashPlugin.getInstance().registerAnrReportCallback(wrapper);
    }

    @Override
    public void reportError(Throwable throwable) {
        // Same as reportException: the throwable goes to CrashPlugin unchanged.
        CrashPlugin.getInstance().reportException(throwable);
    }

    @Override
    public void reportException(Throwable throwable) {
        CrashPlugin.getInstance().reportException(throwable);
    }

    /**
     * The crash event helper receives this wrapper itself and can reach the ExceptionInfo through
     * info; extraInfo asks info every time it is called.
     */
    public static class CrashHandlerAdapter implements ExceptionCallback {
        public @NonNull final ExceptionInfo info;

        public CrashHandlerAdapter(@NonNull ExceptionInfo info) {
            this.info = info;
        }

        @Override
        public void onExceptionCaptured(ExceptionBean exceptionBean) {
            CrashEventHelper.notifyCrashEvent(this, exceptionBean);
        }

        @Nullable
        @Override
        public Map<String, String> extraInfo() {
            return info.extraInfo();
        }

        @Override
        public Map getThrowableExtras(Throwable throwable) {
            // Throwable extras come from ExtraInfoHelper, which is given this wrapper rather than
            // the wrapped info.
            return ExtraInfoHelper.getExtraInfo(this, throwable);
        }
    }

    /**
     * Both ANR events go to CrashCallbackHelper together with this wrapper, and extra info is read
     * from the ExceptionContext on each call.
     */
    public static class CrashReporterAdapter implements AnrListener {
        public @NonNull final ExceptionContext context;

        public CrashReporterAdapter(@NonNull ExceptionContext context) {
            this.context = context;
        }

        @Override
        public void onAnrFinished() {
            CrashCallbackHelper.notifyCrash(this);
        }

        @Override
        public void onAnrData(ProcessInfo processInfo) {
            CrashCallbackHelper.notifyCrashInfo(this, processInfo);
        }

        @Nullable
        @Override
        public Map<String, String> extraInfo() {
            return context.extraInfo();
        }

        @Override
        public Map getThrowableExtras(Throwable throwable) {
            return ExtraInfoHelper.getExtraInfo(this, throwable);
        }
    }

    /**
     * Reported ANRs go to AnrEventHelper with this wrapper, and extraInfo returns whatever the
     * wrapped ExceptionReportInfo gives, which may be null.
     */
    public static class ExceptionReporterAdapter implements AnrReportCallback {
        public @NonNull final ExceptionReportInfo reportInfo;

        public ExceptionReporterAdapter(@NonNull ExceptionReportInfo reportInfo) {
            this.reportInfo = reportInfo;
        }

        @Override
        public void onAnrReported(ExceptionBean exceptionBean) {
            AnrEventHelper.notifyAnr(this, exceptionBean);
        }

        @Nullable
        @Override
        public Map<String, String> extraInfo() {
            return reportInfo.extraInfo();
        }

        @Override
        public Map getThrowableExtras(Throwable throwable) {
            return ExtraInfoHelper.getExtraInfo(this, throwable);
        }
    }

}

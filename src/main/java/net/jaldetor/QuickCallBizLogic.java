/*
 * Forwards each QuickCallDelegate method to a delegate that getDelegate creates by reflection from
 * delegateClass. When no delegate exists, each method falls back to a neutral result: null for
 * calls and responses, the given default for flags, and nothing for events. Reflection runs at
 * most once per instance, so delegateClass (or delegate itself) must be set before the first
 * forwarded call.
 */
package net.jaldetor;

import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.tracker.TrackerHolder;

import com.valdanor.core.ab.AbTest;
import com.valdanor.core.log.Logger;
import com.valdanor.core.track.api.pmm.params.ErrorReportParams;
import com.valdanor.pinduoduo.arch.quickcall.HttpResponse;
import com.valdanor.pinduoduo.arch.quickcall.NeedReturnException;
import com.valdanor.pinduoduo.arch.quickcall.QuickCall;
import com.valdanor.pinduoduo.net_base.hera.model.Options;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;

import callinfo.CallRecord;
import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * @Description QuickCall Biz Logic
 */
public class QuickCallBizLogic implements QuickCallDelegate {
    private static final String TAG = "QuickCallBizLogic";
    @NonNull
    public static QuickCallBizLogic instance;
    @Nullable
    public static QuickCallDelegate delegate;
    /**
     * Needs an accessible no-arg constructor for newInstance; if it is null, the resulting
     * NullPointerException is caught, logged, and the delegate stays null for good.
     */
    public static Class<? extends QuickCallDelegate> delegateClass;
    /**
     * volatile so threads that skip the lock still see a flag set by another thread.
     */
    public static volatile boolean delegateInitAttempted;

    @NonNull
    public static QuickCallBizLogic getInstance() {
        if (instance == null) {
            synchronized (QuickCallBizLogic.class) {
                if (instance == null) {
                    instance = new QuickCallBizLogic();
                }
            }
        }
        return instance;
    }

    @Override
    public void dispatchEvent(@Nullable String eventName, @Nullable CallRecord record) {
        // The field is read once into a local, so the null check and the call use the same object.
        QuickCallDelegate delegate = getDelegate();
        if (delegate != null) {
            delegate.dispatchEvent(eventName, record);
        }
    }

    @Override
    public void onResult(@Nullable Object result) {
        QuickCallDelegate delegate = getDelegate();
        if (delegate != null) {
            delegate.onResult(result);
        }
    }

    @Nullable
    @Override
    public Call createCall(@NonNull Request request, @NonNull Options options) {
        QuickCallDelegate delegate = getDelegate();
        if (delegate != null) {
            return delegate.createCall(request, options);
        }
        return null;
    }

    @Override
    public boolean getFlag(@NonNull String key, boolean defaultValue) {
        QuickCallDelegate delegate = getDelegate();
        if (delegate != null) {
            return delegate.getFlag(key, defaultValue);
        }
        // With no delegate, the caller's default decides the flag.
        return defaultValue;
    }

    @Nullable
    @Override
    public HttpResponse executeQuickCall(@Nullable Response body, @Nullable Type type, @Nullable QuickCall call) throws NeedReturnException, IOException {
        QuickCallDelegate delegate = getDelegate();
        if (delegate != null) {
            return delegate.executeQuickCall(body, type, call);
        }
        return null;
    }

    @Nullable
    @Override
    public Call createStreamCall(@NonNull Request request, @NonNull Options options) {
        QuickCallDelegate delegate = getDelegate();
        if (delegate != null) {
            return delegate.createStreamCall(request, options);
        }
        return null;
    }

    @Nullable
    public QuickCallDelegate getDelegate() {
        // the delegate is created from delegateClass by reflection on the first call only
        if (!delegateInitAttempted) {
            // Taken before locking, so the logged cost includes time spent waiting for the lock.
            long timeStamp = SystemClock.elapsedRealtime();
            synchronized (this) {
                // The flag is set after construction runs, so a failed newInstance is never
                // retried. Every later call returns null without locking.
                if (!delegateInitAttempted) {
                    try {
                        if (delegate == null) {
                            QuickCallDelegate newDelegate = delegateClass.newInstance();
                            if (newDelegate != null) {
                                delegate = newDelegate;
                                Logger.i(TAG, "use reflect to create IquickCallBizDelegate,cost:%d",
                                        SystemClock.elapsedRealtime() - timeStamp);
                            }
                        }
                    } catch (Throwable e) {
                        // The error report is sent only when this AB flag is on; the log line
                        // below runs either way.
                        if (AbTest.instance().isFlowControl("ab_enable_report_reflect_throwable_for_C_biz", false)) {
                            HashMap<String, String> customParams = new HashMap<>();
                            customParams.put("scene", "getIquickCallBizDelegate");
                            customParams.put("errorMsg", e.getMessage());
                            ErrorReportParams errorReportParams = new ErrorReportParams.ErrorReportParamsBuilder()
                                    .setModule(30308)
                                    .setErrorCode(3)
                                    .setCustomParams(customParams)
                                    .build();
                            TrackerHolder.getEventTracker().reportError(errorReportParams);
                        }
                        Logger.i(TAG, "getIquickCallBizDelegate e:%s", e.getMessage());
                    }
                    delegateInitAttempted = true;
                }
            }
        }
        // Logged on every call while no delegate exists, not only on the first.
        if (delegate == null) {
            Logger.w(TAG, "warnning,iquickCallBizDelegate = null");
        }
        return delegate;
    }
}

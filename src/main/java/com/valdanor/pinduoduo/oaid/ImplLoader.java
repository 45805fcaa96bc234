/*
 * Maps each OAID interface type to a new default or no-op implementation. It picks the
 * implementation by comparing the requested Class's canonical name with each interface's canonical
 * name in turn. Each call builds a new object and nothing is cached here. An unmatched type, or
 * any exception while matching or constructing, gives null.
 */
package com.valdanor.pinduoduo.oaid;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.valdanor.pinduoduo.oaid.interfaces.IAppBuildInfo;
import com.valdanor.pinduoduo.oaid.interfaces.IBaseApplication;
import com.valdanor.pinduoduo.oaid.interfaces.IDateUtils;
import com.valdanor.pinduoduo.oaid.interfaces.IDeprecatedAb;
import com.valdanor.pinduoduo.oaid.interfaces.ILogger;
import com.valdanor.pinduoduo.oaid.interfaces.IMarketPresentUtils;
import com.valdanor.pinduoduo.oaid.interfaces.INumberUtils;
import com.valdanor.pinduoduo.oaid.interfaces.IRomOsUtil;
import com.valdanor.pinduoduo.oaid.interfaces.IRuntimeInfo;
import com.valdanor.pinduoduo.oaid.interfaces.IThreadPool;
import com.valdanor.pinduoduo.oaid.interfaces.ITimeStamp;
import com.valdanor.pinduoduo.oaid.interfaces.message.IMessageCenter;
import com.valdanor.pinduoduo.oaid.interfaces.mmkv.IMMKVCompat;

import oaid.DefaultAppBuildInfo;
import oaid.DefaultBaseApplication;
import oaid.DefaultDateUtils;
import oaid.DefaultDeprecatedAb;
import oaid.DefaultMMKVCompat;
import oaid.DefaultMarketPresentUtils;
import oaid.DefaultNumberUtils;
import oaid.DefaultRuntimeInfo;
import oaid.DefaultThreadPool;
import oaid.DefaultTimeStamp;
import oaid.NoopLogger;
import oaid.NoopMessageCenter;
import oaid.RomOsUtil2;

/**
 * OAID 实现加载器
 */
@Keep
public class ImplLoader {

    private static final String TAG = "Oaid.ImplLoader";

    /**
     * The unchecked cast holds only because each branch returns the implementation of the exact
     * interface whose name matched. A branch returning a mismatched type would fail with
     * ClassCastException at the caller's assignment, not inside this method, because of type
     * erasure.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getRealImplInstance(@NonNull Class<T> clazz) {
        try {
            // getCanonicalName returns null for anonymous and local classes. TextUtils.equals with
            // one null argument is false, so such a class matches no branch and gives null.
            String className = clazz.getCanonicalName();
            // The logger interface and, further down, the message center map to no-op
            // implementations. The ROM utility maps to RomOsUtil2 rather than a Default-named
            // class.
            if (TextUtils.equals(ILogger.class.getCanonicalName(), className)) {
                return (T) new NoopLogger();
            } else if (TextUtils.equals(IAppBuildInfo.class.getCanonicalName(), className)) {
                return (T) new DefaultAppBuildInfo();
            } else if (TextUtils.equals(IBaseApplication.class.getCanonicalName(), className)) {
                return (T) new DefaultBaseApplication();
            } else if (TextUtils.equals(IDeprecatedAb.class.getCanonicalName(), className)) {
                return (T) new DefaultDeprecatedAb();
            } else if (TextUtils.equals(INumberUtils.class.getCanonicalName(), className)) {
                return (T) new DefaultNumberUtils();
            } else if (TextUtils.equals(IRomOsUtil.class.getCanonicalName(), className)) {
                return (T) new RomOsUtil2();
            } else if (TextUtils.equals(IRuntimeInfo.class.getCanonicalName(), className)) {
                return (T) new DefaultRuntimeInfo();
            } else if (TextUtils.equals(IThreadPool.class.getCanonicalName(), className)) {
                return (T) new DefaultThreadPool();
            } else if (TextUtils.equals(ITimeStamp.class.getCanonicalName(), className)) {
                return (T) new DefaultTimeStamp();
            } else if (TextUtils.equals(IDateUtils.class.getCanonicalName(), className)) {
                return (T) new DefaultDateUtils();
            } else if (TextUtils.equals(IMarketPresentUtils.class.getCanonicalName(), className)) {
                return (T) new DefaultMarketPresentUtils();
            } else if (TextUtils.equals(IMessageCenter.class.getCanonicalName(), className)) {
                return (T) new NoopMessageCenter();
            } else if (TextUtils.equals(IMMKVCompat.class.getCanonicalName(), className)) {
                return (T) new DefaultMMKVCompat();
            } else {
                new StringBuilder().append("no match impl: ").append(className);
            }
        } catch (Exception e) {
            new StringBuilder().append("get real impl instance fail: ").append(e);
        }
        // Reached both when no branch matched and after a caught exception, so callers must handle
        // null.
        return null;
    }
}

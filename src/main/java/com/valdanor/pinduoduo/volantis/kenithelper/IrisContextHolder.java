package com.valdanor.pinduoduo.volantis.kenithelper;

import androidx.annotation.NonNull;

import com.valdanor.core.log.Logger;

/**
 * 补丁框架默认的未捕获异常处理：记下崩溃后交回原来的处理者。
 */
class IrisContextHolder implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();

    @Override
    public void uncaughtException(@NonNull Thread t, @NonNull Throwable e) {
        Logger.e("Upgrade.PDDKenitHelper", "uncaught exception with patch %s: %s",
                PDDKenitHelper.getKenitVersion(), e.toString());
        if (previous != null && previous != this) {
            previous.uncaughtException(t, e);
        }
    }
}

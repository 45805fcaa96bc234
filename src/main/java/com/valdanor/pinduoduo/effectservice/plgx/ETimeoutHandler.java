/*
 * Adapts the timeout.InterruptHandles factory to local Function and Timeout interfaces.
 * createTimeoutNotifier wraps a caller's callback, which receives a Thread, into an
 * InterruptHandleFactory. start then asks that factory for a handle on a given thread and
 * duration.
 */
package com.valdanor.pinduoduo.effectservice.plgx;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import timeout.InterruptHandles;
import timeout.InterruptHandleFactory;

public class ETimeoutHandler {

    public interface Function<T, R> {
        @Nullable
        R apply(@NonNull T thread);
    }

    public interface Timeout {
        boolean stop();
    }

    @NonNull
    public static ETimeoutHandler createTimeoutNotifier(@NonNull Function<Thread, Void> timeoutNotifier) {
        InterruptHandleFactory timeoutInterruptNotifier = InterruptHandles.create(thread -> {
            timeoutNotifier.apply(thread);
            return null;
        });
        ETimeoutHandler instance = new ETimeoutHandler();
        instance.setNotifier(timeoutInterruptNotifier);
        return instance;
    }

    public InterruptHandleFactory notifier;

    @NonNull
    public Timeout start(@NonNull Thread threadToInterrupted, long timeoutMs) {
        // Returns the handle's stop method as a Timeout. notifier must already be set, through
        // createTimeoutNotifier or setNotifier, or this throws NullPointerException.
        return notifier.create(threadToInterrupted, timeoutMs)::stop;
    }

    public final void setNotifier(InterruptHandleFactory timeoutInterruptNotifier) {
        this.notifier = timeoutInterruptNotifier;
    }
}

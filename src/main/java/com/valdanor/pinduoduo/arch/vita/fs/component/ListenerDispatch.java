/*
 * Offers one static entry point per ComponentListener callback. Each takes the listener, the
 * component info and the isDisposedUpDate flag that the matching callback receives. Every body is
 * empty, so a call has no effect on the listener or on any state, and the class keeps no fields.
 */
package com.valdanor.pinduoduo.arch.vita.fs.component;

import androidx.annotation.NonNull;

import com.valdanor.pinduoduo.arch.vita.model.LocalComponentInfo;

/**
 * ComponentListener 各回调的默认空实现
 */
public final class ListenerDispatch {
    /**
     * Takes the arguments of onComponentAdded plus the listener l, but with its empty body l is
     * never invoked. The other notify methods below behave the same way for their own callbacks,
     * including the two-info update, move and replace forms.
     */
    public static void notifyAdded(final LocalComponentRegistry.ComponentListener l,
                                   @NonNull final LocalComponentInfo currentInfo,
                                   final boolean isDisposedUpDate) {
    }

    public static void notifyRemoved(final LocalComponentRegistry.ComponentListener l,
                                     @NonNull final LocalComponentInfo oldInfo,
                                     final boolean isDisposedUpDate) {
    }

    public static void notifyUpdated(final LocalComponentRegistry.ComponentListener l,
                                     @NonNull final LocalComponentInfo oldInfo,
                                     @NonNull final LocalComponentInfo currentInfo,
                                     final boolean isDisposedUpDate) {
    }

    public static void notifyMoved(final LocalComponentRegistry.ComponentListener l,
                                   @NonNull final LocalComponentInfo oldInfo,
                                   @NonNull final LocalComponentInfo currentInfo,
                                   final boolean isDisposedUpDate) {
    }

    public static void notifyReplaced(final LocalComponentRegistry.ComponentListener l,
                                      @NonNull final LocalComponentInfo removedComp,
                                      @NonNull final LocalComponentInfo addedComp,
                                      final boolean isDisposedUpDate) {
    }

    public static void notifyDisabled(final LocalComponentRegistry.ComponentListener l,
                                     @NonNull final LocalComponentInfo serverDisabledInfo,
                                     final boolean isDisposedUpDate) {
    }
}

package com.valdanor.basiccomponent.titan.multicast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.basiccomponent.titan.jni.DataStructure.TitanMulticastMsg;
import com.valdanor.basiccomponent.titan.push.TitanMulticastHandlerDelegate;
import com.valdanor.core.log.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import android.os.Handler;
import android.os.Looper;

/**
 * Routes multicast messages to the handler registered for their business type.
 */
public final class TitanMulticastDispatcher {
    private static final String TAG = "TitanMulticastDispatcher";
    private static final Map<Integer, TitanMulticastHandlerDelegate> HANDLERS = new ConcurrentHashMap<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private TitanMulticastDispatcher() {
    }

    public static void registerHandler(int bizType, @NonNull ITitanMulticastHandler handler, boolean onMainThread) {
        TitanMulticastHandlerDelegate delegate = new TitanMulticastHandlerDelegate(handler);
        delegate.setDispatchInMainThread(onMainThread);
        HANDLERS.put(bizType, delegate);
    }

    public static void unregisterHandler(int bizType) {
        HANDLERS.remove(bizType);
    }

    /**
     * False when no handler is registered for the business type.
     */
    public static boolean handleMessage(int bizType, @Nullable String groupId, final TitanMulticastMsg msg) {
        final TitanMulticastHandlerDelegate delegate = HANDLERS.get(bizType);
        if (delegate == null) {
            Logger.w(TAG, "no multicast handler for bizType %d, group %s", bizType, groupId);
            return false;
        }
        if (delegate.isDispatchInMainThread()) {
            MAIN.post(() -> delegate.handleMessage(msg));
            return true;
        }
        return delegate.handleMessage(msg);
    }
}

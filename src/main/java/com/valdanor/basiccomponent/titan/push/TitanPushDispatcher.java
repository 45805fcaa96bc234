package com.valdanor.basiccomponent.titan.push;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.valdanor.basiccomponent.titan.jni.DataStructure.TitanPushBizInfo;
import com.valdanor.core.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 按 bizType 把推送分发给已注册的处理者。注册返回的 id 可用于取消单个处理者。
 */
public final class TitanPushDispatcher {
    private static final String TAG = "Titan.PushDispatcher";
    private static final AtomicInteger sNextId = new AtomicInteger(1);
    private static final Map<Integer, Map<Integer, TitanPushHandlerDelegate>> sHandlers = new HashMap<>();
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private TitanPushDispatcher() {
    }

    public static int registerHandler(int bizType, @NonNull ITitanPushHandler handler) {
        int id = sNextId.getAndIncrement();
        TitanPushHandlerDelegate delegate = handler instanceof TitanPushHandlerDelegate
                ? (TitanPushHandlerDelegate) handler : new TitanPushHandlerDelegate(handler);
        synchronized (sHandlers) {
            Map<Integer, TitanPushHandlerDelegate> handlers = sHandlers.get(bizType);
            if (handlers == null) {
                handlers = new HashMap<>();
                sHandlers.put(bizType, handlers);
            }
            handlers.put(id, delegate);
        }
        Logger.i(TAG, "registerHandler bizType:%d, id:%d", bizType, id);
        return id;
    }

    public static void unregisterHandler(int bizType, int handlerId) {
        synchronized (sHandlers) {
            Map<Integer, TitanPushHandlerDelegate> handlers = sHandlers.get(bizType);
            if (handlers != null) {
                handlers.remove(handlerId);
            }
        }
    }

    public static void unregisterAllHandler(int bizType) {
        synchronized (sHandlers) {
            sHandlers.remove(bizType);
        }
    }

    public static boolean handleMessage(int bizType, @NonNull TitanPushBizInfo info) {
        return handleMessage(bizType, new TitanPushMessage(bizType, info.subBizType, info.msgId, info.msgBody));
    }

    /**
     * 交给该 bizType 的全部处理者；没有处理者时返回 false。
     */
    public static boolean handleMessage(int bizType, @NonNull final TitanPushMessage msg) {
        List<TitanPushHandlerDelegate> handlers;
        synchronized (sHandlers) {
            Map<Integer, TitanPushHandlerDelegate> map = sHandlers.get(bizType);
            handlers = map == null ? new ArrayList<TitanPushHandlerDelegate>() : new ArrayList<>(map.values());
        }
        if (handlers.isEmpty()) {
            Logger.w(TAG, "no handler for bizType:%d", bizType);
            return false;
        }
        boolean handled = false;
        for (final TitanPushHandlerDelegate handler : handlers) {
            if (handler.isDispatchInMainThread() && Looper.myLooper() != Looper.getMainLooper()) {
                sMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.handleMessage(msg);
                    }
                });
                handled = true;
            } else {
                try {
                    handled |= handler.handleMessage(msg);
                } catch (Throwable t) {
                    Logger.e(TAG, "handleMessage bizType:%d failed: %s", bizType, t);
                }
            }
        }
        return handled;
    }
}

package com.valdanor.basiccomponent.titan.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Named worker threads of the long link, one per id (0 network, 1 profiler, ...); each caller gets
 * its own handler on the shared thread.
 */
public final class ThreadRegistry {
    public interface Callback {
        void handleMessage(Message msg);
    }

    private static final Map<Integer, HandlerThread> THREADS = new ConcurrentHashMap<>();

    private ThreadRegistry() {
    }

    @NonNull
    public static Handler attachHandler(int threadId) {
        return attachHandler(threadId, null);
    }

    @NonNull
    public static Handler attachHandler(int threadId, @Nullable final Callback callback) {
        HandlerThread thread;
        synchronized (THREADS) {
            thread = THREADS.get(threadId);
            if (thread == null) {
                thread = new HandlerThread("Titan#Thread-" + threadId);
                thread.start();
                THREADS.put(threadId, thread);
            }
        }
        if (callback == null) {
            return new Handler(thread.getLooper());
        }
        return new Handler(thread.getLooper(), msg -> {
            callback.handleMessage(msg);
            return true;
        });
    }
}

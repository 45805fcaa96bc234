/*
 * Hands out Android Handlers. A lazily created singleton owns background HandlerThreads keyed by
 * tag, and static fields cache one shared background handler and one main-looper handler.
 * sharedHandler creates its handler only on the first call, so the tag passed then decides which
 * thread every later caller gets. quit and quitAll stop threads but leave them in the map and
 * leave the cached handler in place.
 */
package com.valdanor.im.thread.infra;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.valdanor.im.thread.Dispatcher;

import java.util.HashMap;

/**
 * 线程的Handler的实现类
 */
public final class Handlers {
    private final HashMap<String, HandlerThread> threads = new HashMap<>();
    private static volatile Handlers instance;

    private static Handler          sharedHandler        = null;
    private static Handler          sharedMainHandler    = null;

    public static final String DEFAULT_TAG = "Default";

    /**
     * Each tag's thread is created and started on the first request and reused after that, all
     * under the map lock.
     */
    private final HandlerThread getHandlerThread(String tag) {
        synchronized (threads) {
            HandlerThread thread = threads.get(tag);
            if (thread == null) {
                thread = new HandlerThread(nameOfTag(tag));
                thread.start();
                threads.put(tag, thread);
            }
            return thread;
        }
    }

    private final Handler newHandler() {
        return newHandler(DEFAULT_TAG);
    }

    public static void quit() {
        quit(DEFAULT_TAG);
    }

    private void quitHandlerThread() {
        synchronized (threads) {
            for (HandlerThread thread: threads.values()) {
                thread.quit();
            }
        }
    }

    /**
     * A null tag is treated like an empty one and maps to DEFAULT_TAG.
     */
    public static final Handler sharedHandler() {
        return sharedHandler((String)null);
    }

    /**
     * Double-checked locking; the volatile field makes the constructed instance visible to other
     * threads.
     */
    public static Handlers sharedInstance() {
        if (instance == null) {
            synchronized (Handlers.class) {
                if (instance == null) {
                    instance = new Handlers();
                }
            }
        }
        return instance;
    }

    /**
     * Fills the cache from Dispatcher.getMainHandler() only if the constructor has not already set
     * a main-looper handler.
     */
    public static final Handler sharedMainThreadHandler() {
        if (sharedMainHandler == null) {
            sharedMainHandler = Dispatcher.getMainHandler();
        }
        return sharedMainHandler;
    }

    private Handlers() {
        if (sharedMainHandler == null) {
            sharedMainHandler = newMainThreadHandler();
        }
    }

    @Deprecated
    public void quitSafely() {
        for (HandlerThread thread: threads.values()) {
            thread.quitSafely();
        }
    }

    private final Handler newHandler(String tag) {
        return new Handler(getHandlerThread(tag).getLooper());
    }

    public static void quit(String tag) {
        sharedInstance().quitHandlerThread(tag);
    }

    /**
     * The context is ignored, and this returns the main-thread handler rather than a background
     * one.
     */
    public static final Handler sharedHandler(Context context) {
        return sharedMainThreadHandler();
    }

    private void quitHandlerThread(String tag) {
        synchronized (threads) {
            HandlerThread thread = threads.get(tag);
            if (thread != null) {
                thread.quit();
            }
        }
    }

    /**
     * Only the first call's tag counts; later calls return the cached handler whatever tag they
     * pass.
     */
    public static final Handler sharedHandler(String tag) {
        if (sharedHandler == null) {
            if (TextUtils.isEmpty(tag)) {
                sharedHandler = sharedInstance().newHandler();
            } else {
                sharedHandler = sharedInstance().newHandler(tag);
            }
        }
        return sharedHandler;
    }
    
    /**
     * For example, "Sync" gives "HT-Sync", and null or "" gives "HT-Default".
     */
    private final static String nameOfTag(String tag) {
        return new StringBuilder().append("HT-").append(TextUtils.isEmpty(tag) ? DEFAULT_TAG : tag).toString();
    }

    private final static Handler newMainThreadHandler() {
        return new Handler(Looper.getMainLooper());
    }

    /**
     * Calls quit() on every thread created so far. The entries stay in the map, so later requests
     * for those tags return the same, already quit thread.
     */
    public static void quitAll() {
        sharedInstance().quitHandlerThread();
    }
}

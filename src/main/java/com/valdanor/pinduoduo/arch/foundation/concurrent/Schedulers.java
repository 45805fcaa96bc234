/*
 * Supplies shared Valuable.Scheduler instances backed by executors fetched through suppliers, plus
 * a main-thread Handler and Executor. UPSTREAM is a marker: running work on it throws,
 * Valuable.create rejects it for top-level values, and Valuable.map passes it as its default
 * scheduler.
 */
package com.valdanor.pinduoduo.arch.foundation.concurrent;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import apm.functional.Supplier;

import app.functional.Functions;

import threads.ThreadSchedulers;

public class Schedulers {

    /**
     * rejectDirect serves as the executor, so execute2 on this scheduler always throws
     * UnsupportedOperationException.
     */
    public static final Valuable.Scheduler UPSTREAM = new ExecutorScheduler(() -> Schedulers::rejectDirect);

    public static final Valuable.Scheduler BACKGROUND = new ExecutorScheduler(() -> ThreadSchedulers.backgroundExecutor());

    public static final Valuable.Scheduler IO = new ExecutorScheduler(() -> ThreadSchedulers.ioExecutor());

    /**
     * The holder class delays creating the Handler until mainHandler is first called, through
     * Java's lazy class initialisation.
     */
    public static class MainHandlerHolder {
        public static final Handler HANDLER = new Handler(Looper.getMainLooper());
    }

    public static Valuable.Scheduler upStream() {
        return UPSTREAM;
    }

    public static void rejectDirect(Runnable command) {
        throw new UnsupportedOperationException("Can't use Schedulers.upStream() directly.");
    }

    public static Valuable.Scheduler background() {
        return BACKGROUND;
    }

    public static Valuable.Scheduler io() {
        return IO;
    }

    public static Handler mainHandler() {
        return MainHandlerHolder.HANDLER;
    }

    public static Executor mainExecutor() {
        // Each call returns a new lambda, but every lambda posts to the one shared main Handler.
        return command -> mainHandler().post(command);
    }

    public static class ExecutorScheduler implements Valuable.Scheduler {

        public ExecutorScheduler(Supplier<Executor> executorProvider) {
            // The supplier is wrapped by Functions.onceSupplier, and both execute2 and getExecutor
            // read the executor through that wrapper.
            this.executorProvider = Functions.onceSupplier(executorProvider);
        }

        public Supplier<Executor> executorProvider;

        @Override
        public void execute2(Runnable command) {
            executorProvider.get().execute(command);
        }

        @Override
        public Executor getExecutor() {
            return executorProvider.get();
        }
    }
}

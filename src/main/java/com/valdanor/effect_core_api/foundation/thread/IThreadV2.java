/*
 * Declares a threading contract covering several operations: running or posting Runnables,
 * optionally named, on a thread kind chosen by EffectThreadType; submitting Runnables and
 * Callables for Future handles, or for a delayed ScheduledFuture; removing a posted Runnable; and
 * obtaining or creating message handlers.
 */
package com.valdanor.effect_core_api.foundation.thread;

import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;


import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;

public interface IThreadV2 {

	void post2(Runnable run);

	/**
	 * Effect is the only constant, so every method that takes a type can target only this one
	 * kind.
	 */
	enum EffectThreadType {
		Effect,
	}

	void execute(@NonNull EffectThreadType type, @NonNull Runnable runnable);

	void executeNamed(@NonNull EffectThreadType type, @NonNull String name, @NonNull Runnable runnable);

	void ioTask(String name, Runnable runnable);

	@NonNull
	Future<?> submitTask(@NonNull EffectThreadType type, @NonNull String name, @NonNull Runnable runnable);

	@NonNull
	<T> Future<T> submitCallable(@NonNull EffectThreadType type, @NonNull Callable<T> callable);

	@NonNull
	<T> Future<T> submitNamedCallable(@NonNull EffectThreadType type, @NonNull String name, @NonNull Callable<T> callable);

	@NonNull
	ScheduledFuture<?> scheduleTask(@NonNull EffectThreadType type, @NonNull String name, @NonNull Runnable runnable, long delay);

	void removeRunnable(Runnable runnable);

	@NonNull
	app.handler.MessageHandler getEffectHandler();

	/**
	 * Takes this interface's nested MessageHandler as the callback but returns the separate
	 * app.handler.MessageHandler type, hence the qualified name.
	 */
	@NonNull
	app.handler.MessageHandler createHandler(@NonNull Looper looper, @NonNull MessageHandler callback);

	interface MessageHandler {
		void handleMessage(@NonNull Message msg);
	}
}

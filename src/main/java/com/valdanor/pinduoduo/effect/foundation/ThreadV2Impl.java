/*
 * Adapts the effect module's IThreadV2 threading contract to the app's ThreadPoolProxy and
 * BizHandler. Each task passed to the pool methods is first wrapped in TracedRunnable or
 * TracedCallable with a tag from formatTag, so work can be traced back to the entry point that
 * queued it. getThreadBiz resolves the business type for pool calls; ioTask, createHandler and
 * getEffectHandler use ThreadBiz.Effect directly, and post2 uses the Base sub-thread. Handlers are
 * returned as ThreadHandler, which forwards message calls to a BizHandler.
 */
package com.valdanor.pinduoduo.effect.foundation;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.goku.ExceptionReporter;

import com.valdanor.effect_core_api.foundation.thread.IThreadV2;
import com.valdanor.pinduoduo.threadpool.BizHandler;
import com.valdanor.pinduoduo.threadpool.HandlerBuilder;
import com.valdanor.pinduoduo.threadpool.SubThreadBiz;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;
import com.valdanor.pinduoduo.threadpool.ThreadPoolProxy;

import effect.component2.TracedCallable;
import effect.component2.TracedRunnable;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;

public class ThreadV2Impl implements IThreadV2 {
  @NonNull
  public final ThreadBiz getThreadBiz(EffectThreadType type){
    switch (type) {
      case Effect:
      default:
        return ThreadBiz.Effect;
    }
  }

  @Override
  public void ioTask(@NonNull String s, @NonNull Runnable runnable) {
    // Runs on the Effect business pool rather than a separate I/O pool; for s = "load" the trace
    // tag is "ThreadV2_ioTask__load".
    ThreadPoolProxy.getInstance()
                   .execute(ThreadBiz.Effect , "ThreadV2#ioTask" , TracedRunnable.wrap(runnable, buildTag("ioTask", "", s)));
  }

  @Override
  public void post2(@NonNull Runnable runnable) {
    // Unlike the other task methods, this goes to the Base sub-thread, and the tag is the fixed
    // "ThreadV2_excute__".
    ThreadPoolProxy.getInstance()
                   .executeOnSubThreadDefault(SubThreadBiz.Base, "ThreadV2#execute", TracedRunnable.wrap(runnable, buildTag("excute", "", "")));
  }

  @NonNull
  @Override
  public Future<?> submitTask(@NonNull EffectThreadType type, @NonNull String s, @NonNull Runnable runnable) {
    return ThreadPoolProxy.getInstance().getExecutor(getThreadBiz(type))
            .submit2(getThreadBiz(type), s, TracedRunnable.wrap(runnable, buildTag("submitTaskToDefaultExecutor", "Future", s)));
  }

  @NonNull
  @Override
  public app.handler.MessageHandler createHandler(@NonNull Looper looper,@NonNull MessageHandler callback) {
    return new ThreadHandler(HandlerBuilder.ofLooper(ThreadBiz.Effect, looper)
            .setCallback(new Handler.Callback() {
              @Override
              public boolean handleMessage(@NonNull Message message) {
                // Exceptions from the callback go through ExceptionReporter. Returning true marks
                // every message handled whatever the callback returns, so the Handler's own
                // handleMessage is not reached.
                ExceptionReporter.runOnDefault(()->callback.handleMessage(message) , buildTag("newHandler", "IHandler", "")) ;
                return true;
              }
            }).build());
  }

  @NonNull
  @Override
  public app.handler.MessageHandler getEffectHandler() {
    // Builds a new BizHandler on each call; callers that need one handler for posting and later
    // removal should keep the returned instance.
    return new ThreadHandler(HandlerBuilder.create(ThreadBiz.Effect));
  }

  @Override
  public void execute(@NonNull EffectThreadType type, @NonNull Runnable runnable) {
    // The task name passed to the pool is empty; executeNamed is the variant that forwards a name.
    ThreadPoolProxy.getInstance()
                   .getExecutor(getThreadBiz(type))
                   .execute4(getThreadBiz(type), "", TracedRunnable.wrap(runnable, buildTag("executeTaskWithDefaultExecutor", "", "")));
  }

  @Override
  public void executeNamed(@NonNull EffectThreadType type, @NonNull String s, @NonNull Runnable runnable) {
    ThreadPoolProxy.getInstance()
                   .getExecutor(getThreadBiz(type))
                   .execute4(getThreadBiz(type), s, TracedRunnable.wrap(runnable, buildTag("executeTaskWithDefaultExecutor", "", s)));
  }

  @NonNull
  @Override
  public ScheduledFuture<?> scheduleTask(@NonNull EffectThreadType type, String s, Runnable runnable, long delay) {
    return ThreadPoolProxy.getInstance()
                          .scheduleDelayed(getThreadBiz(type), s, TracedRunnable.wrap(runnable, buildTag("postDelay", "ScheduledFuture", s)), delay);
  }

  @Override
  public void removeRunnable(Runnable runnable) {
    // Removal goes through a handler created here for the Effect business, not through a
    // ThreadHandler returned earlier.
    HandlerBuilder.create(ThreadBiz.Effect).removeCallbacks(runnable);
  }

  @NonNull
  @Override
  public <T> Future<T> submitCallable(@NonNull EffectThreadType type, @NonNull Callable<T> callable) {
    return ThreadPoolProxy.getInstance()
                          .getExecutor(getThreadBiz(type))
                          .submitCallable(getThreadBiz(type), "", TracedCallable.wrap(callable, buildTag("submitTaskToDefaultExecutor", "Future", type.name())));
  }

  @NonNull
  @Override
  public <T> Future<T> submitNamedCallable(@NonNull EffectThreadType type, @NonNull String s, @NonNull Callable<T> callable) {
    return ThreadPoolProxy.getInstance()
                          .getExecutor(getThreadBiz(type))
                          .submitCallable(getThreadBiz(type), s, TracedCallable.wrap(callable, buildTag("submitTaskToDefaultExecutor", "Future", s)));
  }

  /**
   * Exposes a BizHandler as a MessageHandler; each call forwards to it, passing the name s along.
   */
  public static class ThreadHandler implements app.handler.MessageHandler {
    @NonNull
    public BizHandler handler;

    public ThreadHandler(@NonNull BizHandler handler) {
      this.handler = handler;
    }

    @Override
    public boolean post(@NonNull String s, @NonNull Runnable runnable) {
      return handler.post(s, runnable);
    }

    @Override
    public boolean postDelayed(@NonNull String s, @NonNull Runnable runnable, long delayMills) {
      return handler.postDelayed(s, runnable, delayMills);
    }

    @NonNull
    @Override
    public Message obtainMessage(@NonNull String s, int what, int arg1, int arg2, @Nullable Object obj) {
      return handler.obtainMessageWithArgs(s, what, arg1, arg2, obj);
    }

    @Override
    public boolean sendEmptyMessage(@NonNull String s, int what) {
      return handler.sendEmptyMessage(s, what);
    }

    @Override
    public boolean sendEmptyMessageDelayed(@NonNull String s, int what, long delay) {
      return handler.sendEmptyMessageDelayed(s, what, delay);
    }

    @Override
    public void removeMessages(int what) {
      handler.removeMessages(what);
    }

    @Override
    public void removeCallbacksAndMessages(Object o) {
      handler.removeCallbacksAndMessages(o);
    }

    @Override
    public void sendMessage(@NonNull String s, @Nullable Message msg) {
      // A null message is dropped without being sent and without an error.
      if (msg != null) {
        handler.sendMessage(s, msg);
      }
    }

    @NonNull
    @Override
    public Looper getLooper() {
      return handler.getLooper();
    }
  }

  public static String formatTag(@NonNull String tag, @NonNull String bizTag, @Nullable String pathTag) {
    // A null pathTag becomes empty, and every '#' in the whole result is replaced, so ("a#b", "X",
    // null) gives "ThreadV2_a_b_X_".
    return String.format("ThreadV2_%s_%s_%s", tag, bizTag, pathTag == null ? "" : pathTag).replace("#", "_");
  }

  public static String buildTag(String source, String bizTag, String pathTag) {
    return formatTag(source, bizTag, pathTag);
  }
}

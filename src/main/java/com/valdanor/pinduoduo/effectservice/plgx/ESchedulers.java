/*
 * Runs Runnables on the foundation's IO or work executors, or posts them to the Effect business
 * handler.
 */
package com.valdanor.pinduoduo.effectservice.plgx;

import androidx.annotation.NonNull;

import com.valdanor.pinduoduo.threadpool.ThreadBiz;
import com.valdanor.pinduoduo.threadpool.ThreadPoolProxy;

import app.effect2.Foundations;

public class ESchedulers {

    public void executeInIo(@NonNull Runnable runnable){
        // Without a tag, the Effect business short name is used as the tag.
        this.executeInIo(runnable, ThreadBiz.Effect.getShortName());
    }

    public void executeInIo(@NonNull Runnable runnable, @NonNull String tag){
        Foundations.foundation().THREAD().getIoExecutor().execute(runnable,tag);
    }

    public void executeInUI(@NonNull Runnable runnable, @NonNull String tag){
        // Runs on the foundation's work executor.
        Foundations.foundation().THREAD().getWorkExecutor().execute(runnable,tag);
    }

    public void postInMainHandler(@NonNull String tag,@NonNull Runnable runnable){
        ThreadPoolProxy.getInstance().getBizHandler(ThreadBiz.Effect).post("", runnable);
    }

}

package com.valdanor.pinduoduo.volantis.kenithelper.support;

import androidx.annotation.NonNull;

import com.valdanor.pinduoduo.threadpool.ThreadBiz;
import com.valdanor.pinduoduo.threadpool.ThreadPoolProxy;

import xmg.mobilebase.kenit.loader.shareutil.ShareKenitThread;

/**
 * 补丁框架的后台任务交给应用的线程池执行。
 */
public class KenitThreadImpl implements ShareKenitThread.Impl {
    @Override
    public void run(@NonNull Runnable task, long delayMillis) {
        if (delayMillis > 0) {
            ThreadPoolProxy.getInstance().scheduleDelayed(ThreadBiz.Upgrade, "Kenit#task", task, delayMillis);
        } else {
            ThreadPoolProxy.getInstance().execute(ThreadBiz.Upgrade, "Kenit#task", task);
        }
    }
}

/*
 * Contract for getting Handler and BizHandler objects tied to a ThreadBiz, on the main looper, on
 * a shared background looper, or on a looper the caller supplies. In DefaultHandlerFactory the two
 * get methods return one cached instance per biz, and the create methods build a new object on
 * each call.
 */
package com.valdanor.pinduoduo.threadpool;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface HandlerFactory {
    // 获取主线程执行器
    @NonNull
    BizHandler getMainExecutor(@NonNull ThreadBiz threadBiz);
    // 获取后台线程执行器
    @NonNull
    BizHandler getBackgroundExecutor(@NonNull ThreadBiz threadBiz);
    // 创建后台线程 Handler
    @NonNull
    Handler createHandler(@NonNull ThreadBiz threadBiz, @NonNull String name, @Nullable Handler.Callback callback, boolean async, @Nullable BizHandler.HandlerConfig config);
    // 创建后台线程 BizHandler
    @NonNull
    BizHandler createBackgroundExecutor(@NonNull ThreadBiz threadBiz, @Nullable Handler.Callback callback, boolean async, @Nullable BizHandler.HandlerConfig config);
    // 创建指定 Looper 的 BizHandler
    @NonNull
    BizHandler createLooperExecutor(@NonNull ThreadBiz threadBiz, @NonNull Looper looper, @Nullable Handler.Callback callback, boolean async, @Nullable BizHandler.HandlerConfig config);
    // 创建指定 Looper 的 Handler
    @NonNull
    Handler createLooperHandler(@NonNull ThreadBiz threadBiz, @NonNull Looper looper, @NonNull String name, @Nullable Handler.Callback callback, boolean async, @Nullable BizHandler.HandlerConfig config);
}

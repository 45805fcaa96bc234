/*
 * Runnable that calls a Callable returning a Result on whatever thread runs it, then delivers the
 * outcome to an ApiEventListener on the main looper. A thrown exception or a null result becomes
 * onException with code 4001 and a shared default message. A failed result becomes onException
 * with its network or business code, and success passes the content to onDataReceived. With a null
 * listener the callable still runs but nothing is delivered.
 */
package com.valdanor.kuaituantuan.common.base;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.valdanor.im.base.ApiEventListener;
import com.valdanor.im.common.utils.ResourceUtils;
import com.valdanor.im.logger.Log;
import com.valdanor.im.model.Result;

import java.util.concurrent.Callable;

import res.ErrorStrings;

public class ServiceTask<T> implements Runnable {

    public final static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Resolved once when the class loads and reused for every fallback error.
     */
    public final static String defaultErrorMessage = ResourceUtils.getString(ErrorStrings.defaultErrorRes);

    public final Callable<Result<T>> callable;

    public final ApiEventListener<T> listener;

    public boolean mainThread;

    public ServiceTask(Callable<Result<T>> callable, ApiEventListener<T> listener) {
        this(callable, listener, false);
    }

    public ServiceTask(Callable<Result<T>> callable, ApiEventListener<T> listener, boolean mainThread) {
        this.callable = callable;
        this.listener = listener;
        this.mainThread = mainThread;
    }

    @Override
    public void run() {
        // Both branches post to the main looper; mainThread only decides whether a fresh Handler
        // or the shared one is used.
        Handler handler = mainThread ? new Handler(Looper.getMainLooper()) : mainHandler;
        Result<T> result;
        try {
            result = callable.call();
        } catch (Exception e) {
            Log.printErrorStackTrace("ServiceExecuteTask", e.getMessage(), e);
            if (listener != null) {
                handler.post(this::notifyException);
            }
            return;
        }

        if (listener == null) {
            Log.w("ServiceExecuteTask", "listener == null");
            return;
        }

        if (result == null) {
            Log.w("ServiceExecuteTask", "result == null");
            handler.post(this::notifyEmptyResult);
            return;
        }

        handler.post(() -> dispatchResult(result));
    }

    private void dispatchResult(Result<T> result) {
        if (result.isSuccess()) {
            listener.onDataReceived(result.getContent());
        } else {
            // A network code of 0 falls back to the business code. For example, networkCode 0,
            // code 2002 and an empty msg yield onException(2002, defaultErrorMessage), while
            // networkCode 500 with an empty msg passes the empty msg through.
            int networkCode = ((int) result.getNetworkCode());
            if (networkCode == 0) {
                networkCode = result.getCode();
            }
            String msg = result.getMsg();

            Log.i("ServiceExecuteTask", "code:%d, networkCode:%d, msg:%s", result.getCode(), networkCode, msg);
            if (TextUtils.isEmpty(msg) &&
                    (networkCode == 2001 || networkCode == 2002 || networkCode == 2004)) {
                msg = defaultErrorMessage;
            }

            listener.onException(networkCode, msg);
        }
    }

    private void notifyException() {
        listener.onException(4001, defaultErrorMessage);
    }

    private void notifyEmptyResult() {
        listener.onException(4001, defaultErrorMessage);
    }
}

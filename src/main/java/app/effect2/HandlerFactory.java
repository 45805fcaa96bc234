/*
 * Factory contract returning a non-null BizHandler from createHandlerThreadPool.
 */
package app.effect2;

import androidx.annotation.NonNull;

import com.valdanor.pinduoduo.threadpool.BizHandler;

public interface HandlerFactory {
    @NonNull
    BizHandler createHandlerThreadPool();
}

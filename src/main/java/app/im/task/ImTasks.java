/*
 * Static helpers that submit a runnable to the shared ThreadPool singleton, either to its single
 * pool or to its unlimited pool, and return the Future from that submission.
 */
package app.im.task;

import com.valdanor.im.sdk.service.ImService;
import com.valdanor.im.sdk.thread.ThreadPool;

import java.util.concurrent.Future;

public final class ImTasks {

    public static Future submitToSinglePool(ImService service, Runnable runnable) {
        return ThreadPool.INSTANCE.getSinglePool().submit(runnable);
    }

    public static Future submitToUnlimitedPool(ImService service, Runnable runnable) {
        return ThreadPool.INSTANCE.getUnlimitedPool().submit(runnable);
    }
}

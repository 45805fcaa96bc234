/*
 * Reports whether the device has an active connected network by running the ConnectivityManager
 * query as a task on the image thread pool and waiting at most 200 ms for it. Any failure or
 * timeout while waiting makes checkConnected return true, so a slow or failing check never reports
 * offline. callDuration is written by the pooled task and read by the caller's log line.
 */
package app.imageload;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;
import com.valdanor.pinduoduo.threadpool.ThreadPoolProxy;

import apm.file.SensitiveApiGuard;
import util.TimeUtils;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class NetworkChecker {
    private static final String TAG = "Image.NetFuture";
    /**
     * Time the last query took, set by the pooled task; it stays 0 until a task finishes.
     */
    public long callDuration = 0;

    /**
     * 检查网络连接
     */
    public boolean checkConnected(Context context, String identifier) {
        long start = TimeUtils.now();
        // Defaults to connected, so this value is returned whenever the future throws or times
        // out.
        boolean isConnected = true;

        try {
            Future<Boolean> future = getConnectivityFuture(context);
            // After a timeout the task keeps running in the pool, and its late callDuration may
            // show up in a later log.
            isConnected = future.get(200, TimeUnit.MILLISECONDS);
            Logger.i(TAG, identifier + " isConnected:%b, call:%d, total:%d",
                    isConnected, callDuration, TimeUtils.elapsed(start));
        } catch (Exception e) {
            Logger.e(TAG, identifier + " getFuture call:%d, total:%d, occur e:%s",
                    callDuration, TimeUtils.elapsed(start), e.toString());
        }

        return isConnected;
    }

    public final Callable<Boolean> createConnectivityTask(final Context context) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                long start = TimeUtils.now();
                ConnectivityManager cm = (ConnectivityManager)
                        SensitiveApiGuard.getSystemServiceByName(context, "connectivity");
                // With no active network the info is null, which is reported as not connected.
                NetworkInfo info = cm.getActiveNetworkInfo();
                boolean result = info != null && info.isConnected();
                callDuration = TimeUtils.elapsed(start);
                return result;
            }
        };
    }

    public final Future<Boolean> getConnectivityFuture(Context context) {
        // Submitted to the shared default executor under the Image business tag, with a fixed name
        // for the task.
        return ThreadPoolProxy.getInstance().getDefaultExecutor().submitCallable(
                ThreadBiz.Image,
                "NetworkConnectedFuture#getFuture",
                createConnectivityTask(context));
    }
}

/*
 * Records image-load jobs for each thread pool as they start and finish, and logs the jobs still
 * pending when an error code is reported. onLoadEvent adds a job, keyed by run id, to the map for
 * pool 0 or pool 1, or adds the bare id to a list when no ImageInfo2 is given. onTimedEvent
 * removes it the same way. onErrorCode prints one pool's pending entries at most once per 500 ms.
 * One shared instance is reached through getInstance.
 */
package image.monitor;

import androidx.annotation.Nullable;

import app.imageload.ImageConfig;
import app.valvono.MonitorCallback;
import com.valdanor.core.log.Logger;
import app.imageinfo.ImageInfo2;
import util.TimeUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class RunnableMonitor implements MonitorCallback {

    /**
     * When this flag or isScreenOff is true, onTimedEvent logs each finished job.
     */
    private final AtomicBoolean isBackground = new AtomicBoolean(false);
    private final AtomicBoolean isScreenOff = new AtomicBoolean(false);
    /**
     * The holder class is initialised on the first getInstance call, and JVM class initialisation
     * creates exactly one instance even under concurrent calls.
     */
    private static class InstanceHolder2 {
        private static final RunnableMonitor instance = new RunnableMonitor();
    }

    public static RunnableMonitor getInstance() {
        return InstanceHolder2.instance;
    }

    private RunnableMonitor() {

    }

    /**
     * Time of the last pool dump, used by onErrorCode to throttle output to one dump per 500 ms.
     */
    private long lastPrintTime = 0;
    /**
     * Time of the last log for a finished job without ImageInfo2, throttled to one per 2500 ms.
     */
    private long lastGifPrintTime = 0;

    /**
     * Pending jobs of pool 0 by run id. The concurrent collections here let adds, removes and the
     * iteration in printJobs overlap without ConcurrentModificationException.
     */
    private final Map<Long, ImageInfo2> normalJobs = new ConcurrentHashMap<>();
    private final Map<Long, ImageInfo2> dynamicJobs = new ConcurrentHashMap<>();
    /**
     * Run ids of jobs that arrived without ImageInfo2. A list keeps duplicates, so the same id
     * added twice needs two removals.
     */
    private final List<Long> dynamicRunnableIds = new CopyOnWriteArrayList<>();

    @Override
    public void onLoadEvent(long runId, @Nullable ImageInfo2 info, int pool) {
        if (info != null) {
            switch (pool) {
                case 0:
                    normalJobs.put(runId, info);
                    break;
                case 1:
                    dynamicJobs.put(runId, info);
                    break;
            }
        } else {
            dynamicRunnableIds.add(runId);
        }
    }

    /**
     * 0:normal
     * 1:dynamic
     *
     * @param poolNum 线程池类型
     */
    @Override
    public void onErrorCode(int poolNum) {
        if (ImageConfig.getInstance().isMemoryCacheDisabled()) {
            return;
        }
        // Example: a dump at t=1000 ms blocks calls until t=1500. A call at 1300 returns, and a
        // call at 1600 prints.
        if (TimeUtils.elapsedSince(lastPrintTime) < 500) {
            return;
        }
        switch (poolNum) {
            case 0:
                printJobs(normalJobs, poolNum);
                break;
            case 1:
                printJobs(dynamicJobs, poolNum);
                if (dynamicRunnableIds.size() > 0) {
                    Logger.i("Image.RunnableMonitor", "poolNum:" + poolNum + ", dynamicImageRunnableIds.size:" + dynamicRunnableIds.size());
                }
                break;
        }
        // Updated after the switch, so even a poolNum other than 0 or 1 resets the 500 ms window
        // without printing anything.
        lastPrintTime = TimeUtils.now();
    }

    @Override
    public void onTimedEvent(String name, long runId, @Nullable ImageInfo2 info, int type) {
        // Stays -1 when info is null, which later selects the throttled log branch.
        long loadId = -1;
        if (info != null) {
            loadId = info.loadId;
            switch (type) {
                case 0:
                    normalJobs.remove(runId);
                    break;
                case 1:
                    dynamicJobs.remove(runId);
                    break;
            }
        } else {
            // The long is boxed, so this removes the first matching Long by value rather than an
            // element at an index.
            dynamicRunnableIds.remove(runId);
        }

        if (isBackground.get() || isScreenOff.get()) {
            if (loadId != -1) {
                Logger.i("Image.RunnableMonitor", "afterExecute loadId:%d, isBackground:%b, isScreenOff:%b"
                        , loadId, isBackground.get(), isScreenOff.get());
            } else {
                // Finished jobs without ImageInfo2 are logged at most once per 2500 ms. Jobs with
                // info are logged every time.
                if (TimeUtils.elapsedSince(lastGifPrintTime) < 2500) {
                    return;
                }
                Logger.i("Image.RunnableMonitor", "gif afterExecute loadId:%s, isBackground:%b, isScreenOff:%b", name
                        , isBackground.get(), isScreenOff.get());
                lastGifPrintTime = TimeUtils.now();
            }
        }
    }

    /**
     * Logs one line for each pending job in the given map, or a single line when the map is empty.
     */
    private void printJobs(Map<Long, ImageInfo2> jobs, int poolNum) {
        // The size is read once before the loop, so every line shows that snapshot even if jobs
        // finish during iteration.
        int size = jobs.size();
        boolean isEmpty = size > 0;
        if (!isEmpty) {
            Logger.i("Image.RunnableMonitor", "threadPoolNum:" + poolNum + ", jobs.size() = 0");
            return;
        }
        for (Map.Entry<Long, ImageInfo2> entry : jobs.entrySet()) {
            Object object = entry.getValue();
            if (!(object instanceof ImageInfo2)) {
                continue;
            }
            ImageInfo2 imageInfo = (ImageInfo2) object;

            if (null != imageInfo) {
                // The size and toLogString output are joined without a separator.
                Logger.i("Image.RunnableMonitor", "poolNum:" + poolNum + ", size:" + size + imageInfo.toLogString());
            }
        }

    }
}

package calnetec.core.dispatcher;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.iris.listener.CallbackRegistry;
import calnetec.DownloadTask;
import calnetec.core.cause.EndCause;
import calnetec.core.download.DownloadCall;
import calnetec.core.exception.FileBusyAfterRunException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Queues tasks and runs at most {@link #MAX_PARALLEL_RUNNING_COUNT} of them at once. Waiting tasks
 * run in order of priority, then Iris priority, then arrival. pauseAll parks every task that does
 * not ignore it (its run ends as CANCELED with reason CANCEL_BY_PAUSE_ALL) until resumeAll.
 */
public class DownloadDispatcher {

    private static final String TAG = "Iris.DownloadDispatcher";

    public static final int MAX_PARALLEL_RUNNING_COUNT = 5;
    /**
     * Iris priority of the tasks that go before all others.
     */
    public static final int EXTREME_IRIS_PRIORITY = 8;

    private final List<DownloadCall> readyCalls = new ArrayList<>();
    private final List<DownloadCall> runningCalls = new ArrayList<>();
    private final List<DownloadTask> pausedTasks = new ArrayList<>();
    private boolean pausedAll;
    private long arrivalSequence;

    private final Handler callbackHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS,
            new SynchronousQueue<>(), new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(@NonNull Runnable r) {
            Thread thread = new Thread(r, "Iris-Download-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    });

    private final Comparator<DownloadCall> order = new Comparator<DownloadCall>() {
        @Override
        public int compare(DownloadCall a, DownloadCall b) {
            DownloadTask ta = a.getTask();
            DownloadTask tb = b.getTask();
            if (ta.getPriority() != tb.getPriority()) {
                return ta.getPriority() > tb.getPriority() ? -1 : 1;
            }
            if (ta.getIrisPriority() != tb.getIrisPriority()) {
                return ta.getIrisPriority() > tb.getIrisPriority() ? -1 : 1;
            }
            return Long.compare(a.getSequence(), b.getSequence());
        }
    };

    /**
     * Queues the task. A task already queued or running ends this request with SAME_TASK_BUSY; a
     * task whose file another running task writes ends with FILE_BUSY.
     */
    public void enqueue(@NonNull DownloadTask task) {
        EndCause refused = null;
        Exception refusedCause = null;
        synchronized (this) {
            if (findCall(readyCalls, task) != null || findCall(runningCalls, task) != null) {
                refused = EndCause.SAME_TASK_BUSY;
            } else if (isFileBusy(task)) {
                refused = EndCause.FILE_BUSY;
                refusedCause = new FileBusyAfterRunException();
            } else {
                pausedTasks.remove(task);
                if (pausedAll && !task.getFlags().enabledFlag) {
                    pausedTasks.add(task);
                    task.getFlags().pendingFlag = true;
                    task.setCancelReason(DownloadTask.CANCEL_BY_PAUSE_ALL);
                    refused = EndCause.CANCELED;
                } else {
                    task.setCancelReason(-1);
                    readyCalls.add(new DownloadCall(task, arrivalSequence++));
                    Collections.sort(readyCalls, order);
                    promoteCalls();
                }
            }
        }
        if (refused != null) {
            Log.i(TAG, "task " + task.getId() + " not started: " + refused);
            dispatchTaskEnd(task, refused, refusedCause);
        }
    }

    /**
     * Stops the task where it is: a queued or parked task ends at once, a running one as soon as
     * its download notices.
     */
    public void cancel(@NonNull DownloadTask task, int reason) {
        boolean endNow;
        synchronized (this) {
            DownloadCall running = findCall(runningCalls, task);
            if (running != null) {
                pausedTasks.remove(task);
                task.setCancelReason(reason);
                running.cancel();
                return;
            }
            DownloadCall ready = findCall(readyCalls, task);
            endNow = ready != null || pausedTasks.contains(task);
            if (ready != null) {
                readyCalls.remove(ready);
            }
            pausedTasks.remove(task);
            task.setCancelReason(reason);
        }
        if (endNow) {
            dispatchTaskEnd(task, EndCause.CANCELED, null);
        }
    }

    /**
     * The queued, running or parked task with the same id, or null.
     */
    @Nullable
    public synchronized DownloadTask findSameTask(@NonNull DownloadTask task) {
        DownloadCall call = findCall(runningCalls, task);
        if (call == null) {
            call = findCall(readyCalls, task);
        }
        if (call != null) {
            return call.getTask();
        }
        int index = pausedTasks.indexOf(task);
        return index >= 0 ? pausedTasks.get(index) : null;
    }

    /**
     * Gives a queued task a new Iris priority (and the first place when isTopOfQueue); false when
     * the task is not waiting in the queue.
     */
    public synchronized boolean updatePriority(@NonNull DownloadTask task, int irisPriority, boolean isTopOfQueue) {
        DownloadCall call = findCall(readyCalls, task);
        if (call == null) {
            return false;
        }
        call.getTask().setIrisPriority(irisPriority);
        if (isTopOfQueue) {
            call.getTask().setPriority(Integer.MAX_VALUE);
        }
        Collections.sort(readyCalls, order);
        return true;
    }

    public void pauseAll() {
        List<DownloadTask> parked = new ArrayList<>();
        synchronized (this) {
            pausedAll = true;
            for (DownloadCall call : new ArrayList<>(readyCalls)) {
                DownloadTask task = call.getTask();
                if (!task.getFlags().enabledFlag) {
                    readyCalls.remove(call);
                    park(task);
                    parked.add(task);
                }
            }
            for (DownloadCall call : runningCalls) {
                DownloadTask task = call.getTask();
                if (!task.getFlags().enabledFlag) {
                    park(task);
                    call.cancel();
                }
            }
        }
        for (DownloadTask task : parked) {
            dispatchTaskEnd(task, EndCause.CANCELED, null);
        }
    }

    public void resumeAll() {
        List<DownloadTask> tasks;
        synchronized (this) {
            pausedAll = false;
            tasks = new ArrayList<>();
            for (DownloadTask task : new ArrayList<>(pausedTasks)) {
                if (findCall(runningCalls, task) == null) {
                    pausedTasks.remove(task);
                    tasks.add(task);
                }
            }
        }
        for (DownloadTask task : tasks) {
            enqueue(task);
        }
    }

    public synchronized boolean isPausedAll() {
        return pausedAll;
    }

    public synchronized boolean isRunning(@NonNull DownloadTask task) {
        return findCall(runningCalls, task) != null;
    }

    public synchronized boolean isPending(@NonNull DownloadTask task) {
        return findCall(readyCalls, task) != null;
    }

    public synchronized boolean isPaused(@NonNull DownloadTask task) {
        return pausedTasks.contains(task);
    }

    public synchronized int runningCount() {
        return runningCalls.size();
    }

    public synchronized int waitingCount() {
        return readyCalls.size();
    }

    public synchronized int extremeRunningCount() {
        return countExtreme(runningCalls);
    }

    public synchronized int extremePendingCount() {
        return countExtreme(readyCalls);
    }

    /**
     * Runs r on the thread that delivers callbacks to the UI; name tells the task in logs.
     */
    public void postCallback(@NonNull String name, @NonNull Runnable r) {
        if (!callbackHandler.post(r)) {
            Log.w(TAG, "post " + name + " failed");
        }
    }

    /**
     * Called by a finished download before it reports its end.
     */
    public synchronized void finish(@NonNull DownloadCall call) {
        runningCalls.remove(call);
        DownloadTask task = call.getTask();
        if (!pausedAll && pausedTasks.remove(task)) {
            readyCalls.add(new DownloadCall(task, arrivalSequence++));
            Collections.sort(readyCalls, order);
        }
        promoteCalls();
    }

    private void park(@NonNull DownloadTask task) {
        if (!pausedTasks.contains(task)) {
            pausedTasks.add(task);
        }
        task.getFlags().pendingFlag = true;
        task.setCancelReason(DownloadTask.CANCEL_BY_PAUSE_ALL);
    }

    private void promoteCalls() {
        while (runningCalls.size() < MAX_PARALLEL_RUNNING_COUNT && !readyCalls.isEmpty()) {
            DownloadCall call = readyCalls.remove(0);
            runningCalls.add(call);
            executor.execute(call);
        }
    }

    private boolean isFileBusy(@NonNull DownloadTask task) {
        for (DownloadCall call : runningCalls) {
            if (call.getTask().getFile().equals(task.getFile())) {
                return true;
            }
        }
        return false;
    }

    @Nullable
    private static DownloadCall findCall(@NonNull List<DownloadCall> calls, @NonNull DownloadTask task) {
        for (DownloadCall call : calls) {
            if (call.getTask().equals(task)) {
                return call;
            }
        }
        return null;
    }

    private static int countExtreme(@NonNull List<DownloadCall> calls) {
        int count = 0;
        for (DownloadCall call : calls) {
            if (call.getTask().getIrisPriority() >= EXTREME_IRIS_PRIORITY) {
                count++;
            }
        }
        return count;
    }

    private static void dispatchTaskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause) {
        CallbackRegistry listener = task.getListener();
        if (listener != null) {
            listener.taskEnd(task, cause, realCause);
        }
    }
}

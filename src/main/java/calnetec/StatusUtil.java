package calnetec;

import androidx.annotation.NonNull;

import breakpoint.TaskBreakpoint;
import calnetec.core.dispatcher.DownloadDispatcher;

/**
 * Where a task stands: queued, running, paused, with its whole file on disk, or none of these.
 */
public class StatusUtil {

    public enum Status {
        PENDING,
        RUNNING,
        PAUSED,
        COMPLETED,
        IDLE
    }

    private StatusUtil() {
    }

    @NonNull
    public static Status getStatus(@NonNull DownloadTask task) {
        DownloadDispatcher dispatcher = OkDownload.with().downloadDispatcher();
        if (dispatcher.isRunning(task)) {
            return Status.RUNNING;
        }
        if (dispatcher.isPending(task)) {
            return Status.PENDING;
        }
        if (dispatcher.isPaused(task) || task.getCancelReason() == DownloadTask.CANCEL_BY_PAUSE) {
            return Status.PAUSED;
        }
        TaskBreakpoint info = task.getInfo();
        if (info != null && info.isCompleted()) {
            return Status.COMPLETED;
        }
        return Status.IDLE;
    }
}

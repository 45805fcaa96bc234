package download;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import breakpoint.TaskBreakpoint;
import calnetec.DownloadTask;
import calnetec.core.cause.EndCause;
import calnetec.core.cause.ResumeFailedCause;

import java.util.List;
import java.util.Map;

/**
 * Steps of one run of a download task, in the order they happen: start, the trial connection,
 * whether the file starts over or resumes, the connection and fetch of each block, and the end.
 * Every run that starts ends with exactly one taskEnd.
 */
public interface TaskListener {

    void taskStart(@NonNull DownloadTask task);

    void connectTrialStart(@NonNull DownloadTask task, @NonNull Map<String, List<String>> requestHeaderFields);

    /**
     * filename is the one the server names in Content-Disposition, or null.
     */
    void connectTrialEnd(@NonNull DownloadTask task, int responseCode, @Nullable String filename,
                         @NonNull Map<String, List<String>> responseHeaderFields);

    void downloadFromBeginning(@NonNull DownloadTask task, @NonNull TaskBreakpoint info, @NonNull ResumeFailedCause cause);

    void downloadFromBreakpoint(@NonNull DownloadTask task, @NonNull TaskBreakpoint info);

    /**
     * The task is connected and about to fetch blockCount blocks from currentOffset on.
     */
    default void onConnected(@NonNull DownloadTask task, int blockCount, long currentOffset) {
    }

    void connectStart(@NonNull DownloadTask task, int blockIndex, @NonNull Map<String, List<String>> requestHeaderFields);

    void connectEnd(@NonNull DownloadTask task, int blockIndex, int responseCode,
                    @NonNull Map<String, List<String>> responseHeaderFields);

    /**
     * contentLength is -1 when the server does not announce it.
     */
    void fetchStart(@NonNull DownloadTask task, int blockIndex, long contentLength);

    void fetchProgress(@NonNull DownloadTask task, int blockIndex, long increaseBytes);

    default void fetchEnd(@NonNull DownloadTask task, int blockIndex, long contentLength) {
    }

    /**
     * realCause is set for ERROR, FILE_BUSY and PRE_ALLOCATE_FAILED.
     */
    void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause);
}

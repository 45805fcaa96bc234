package calnetec.core.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.iris.listener.CallbackRegistry;
import breakpoint.TaskBreakpoint;
import calnetec.DownloadTask;
import calnetec.OkDownload;
import calnetec.core.breakpoint.BreakpointStore;
import calnetec.core.cause.EndCause;
import calnetec.core.cause.ResumeFailedCause;
import calnetec.core.exception.InterruptException;
import calnetec.core.exception.NetworkPolicyException;
import calnetec.core.exception.PreAllocateException;
import calnetec.core.exception.ServerCanceledException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One run of a task over one connection: resumes from the bytes already in the file when the
 * server accepts the range and the entity tag is unchanged, else writes the file from the start.
 */
public class DownloadCall implements Runnable {

    private static final Pattern FILENAME_PATTERN =
            Pattern.compile("attachment;\\s*filename\\s*=\\s*\"?([^\"]*)\"?", Pattern.CASE_INSENSITIVE);
    private static final int BUFFER_SIZE = 8192;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    @NonNull
    private final DownloadTask task;
    private final long sequence;
    private volatile boolean canceled;
    @Nullable
    private volatile Call httpCall;

    public DownloadCall(@NonNull DownloadTask task, long sequence) {
        this.task = task;
        this.sequence = sequence;
    }

    @NonNull
    public DownloadTask getTask() {
        return task;
    }

    public long getSequence() {
        return sequence;
    }

    public void cancel() {
        canceled = true;
        Call call = httpCall;
        if (call != null) {
            call.cancel();
        }
    }

    @Override
    public void run() {
        EndCause cause;
        Exception realCause = null;
        dispatch(listener -> listener.taskStart(task));
        try {
            download();
            cause = canceled ? EndCause.CANCELED : EndCause.COMPLETED;
        } catch (PreAllocateException e) {
            cause = EndCause.PRE_ALLOCATE_FAILED;
            realCause = e;
        } catch (Exception e) {
            if (canceled) {
                cause = EndCause.CANCELED;
            } else {
                cause = EndCause.ERROR;
                realCause = e;
                task.getFlags().doneFlag = true;
            }
        }
        OkDownload.with().downloadDispatcher().finish(this);
        final EndCause endCause = cause;
        final Exception endRealCause = realCause;
        dispatch(listener -> listener.taskEnd(task, endCause, endRealCause));
    }

    private void download() throws IOException {
        checkCanceled();
        if (task.isWifiRequired() && !isWifi(OkDownload.with().context())) {
            throw new NetworkPolicyException();
        }
        BreakpointStore store = OkDownload.with().breakpointStore();
        File file = task.getFile();
        TaskBreakpoint info = store.get(task.getId());
        if (task.isPassIfAlreadyCompleted() && info != null && info.isCompleted()) {
            return;
        }

        ResumeFailedCause resumeFailed = null;
        long offset = 0;
        if (info == null || !task.getUrl().equals(info.getUrl())) {
            resumeFailed = ResumeFailedCause.INFO_DIRTY;
        } else if (!file.exists()) {
            resumeFailed = ResumeFailedCause.FILE_NOT_EXIST;
        } else {
            offset = file.length();
        }

        Map<String, List<String>> requestHeaders = requestHeaders(offset);
        dispatch(listener -> listener.connectTrialStart(task, requestHeaders));
        Response response = execute(requestHeaders);
        Map<String, List<String>> sentHeaders = requestHeaders;
        try {
            int code = response.code();
            String etag = response.header("ETag");
            if (offset > 0 && code == 206 && info.getEtag() != null && etag != null && !info.getEtag().equals(etag)) {
                response.close();
                offset = 0;
                resumeFailed = ResumeFailedCause.RESPONSE_ETAG_CHANGED;
                sentHeaders = requestHeaders(0);
                response = execute(sentHeaders);
                code = response.code();
                etag = response.header("ETag");
            } else if (offset > 0 && code == 200) {
                offset = 0;
                resumeFailed = ResumeFailedCause.RESPONSE_PRECONDITION_FAILED;
            }
            final int trialCode = code;
            final Map<String, List<String>> responseHeaders = response.headers().toMultimap();
            final String filename = parseFilename(response.header("Content-Disposition"));
            dispatch(listener -> listener.connectTrialEnd(task, trialCode, filename, responseHeaders));

            if (code == 416 && offset > 0 && info.getTotalLength() == offset) {
                info.setTotalOffset(offset);
                return;
            }
            if (code != 200 && code != 206) {
                throw new ServerCanceledException(code, offset);
            }

            ResponseBody body = response.body();
            long contentLength = body != null ? body.contentLength() : -1;
            long totalLength = contentLength < 0 ? -1 : offset + contentLength;
            final TaskBreakpoint breakpoint;
            if (offset > 0) {
                breakpoint = info;
                breakpoint.setTotalLength(totalLength);
                breakpoint.setTotalOffset(offset);
                breakpoint.setEtag(etag);
                dispatch(listener -> listener.downloadFromBreakpoint(task, breakpoint));
            } else {
                breakpoint = new TaskBreakpoint(task.getId(), task.getUrl(), file, totalLength, etag);
                store.put(breakpoint);
                final ResumeFailedCause beginCause = resumeFailed != null ? resumeFailed : ResumeFailedCause.INFO_DIRTY;
                dispatch(listener -> listener.downloadFromBeginning(task, breakpoint, beginCause));
            }
            checkFreeSpace(file, contentLength);
            final long currentOffset = offset;
            dispatch(listener -> listener.onConnected(task, 1, currentOffset));
            final Map<String, List<String>> connectHeaders = sentHeaders;
            dispatch(listener -> listener.connectStart(task, 0, connectHeaders));
            dispatch(listener -> listener.connectEnd(task, 0, trialCode, responseHeaders));
            dispatch(listener -> listener.fetchStart(task, 0, contentLength));
            if (body != null) {
                fetch(body.byteStream(), file, offset > 0, breakpoint);
            }
            if (totalLength < 0) {
                breakpoint.setTotalLength(breakpoint.getTotalOffset());
            } else if (breakpoint.getTotalOffset() != totalLength) {
                throw new IOException("Fetched " + breakpoint.getTotalOffset() + " of " + totalLength + " bytes");
            }
            dispatch(listener -> listener.fetchEnd(task, 0, contentLength));
        } finally {
            response.close();
        }
    }

    private void fetch(@NonNull InputStream in, @NonNull File file, boolean append,
                       @NonNull TaskBreakpoint breakpoint) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs() && !parent.exists()) {
            throw new IOException("Can't create folder " + parent);
        }
        byte[] buffer = new byte[BUFFER_SIZE];
        long pendingProgress = 0;
        long lastCallback = SystemClock.uptimeMillis();
        long lastSync = lastCallback;
        long windowStart = lastCallback;
        long windowBytes = 0;
        try (OutputStream out = new FileOutputStream(file, append)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                checkCanceled();
                out.write(buffer, 0, read);
                breakpoint.increaseOffset(read);
                pendingProgress += read;
                windowBytes += read;
                long now = SystemClock.uptimeMillis();
                if (now - lastSync >= task.getSyncBufferIntervalMillis()) {
                    out.flush();
                    lastSync = now;
                }
                if (now - lastCallback >= task.getMinIntervalMillisCallbackProcess()) {
                    final long increase = pendingProgress;
                    dispatch(listener -> listener.fetchProgress(task, 0, increase));
                    pendingProgress = 0;
                    lastCallback = now;
                }
                int speedLimit = task.getSpeedLimit();
                if (speedLimit > 0 && windowBytes >= speedLimit) {
                    long wait = 1000 - (SystemClock.uptimeMillis() - windowStart);
                    if (wait > 0) {
                        SystemClock.sleep(wait);
                    }
                    windowStart = SystemClock.uptimeMillis();
                    windowBytes = 0;
                }
            }
            out.flush();
        }
        checkCanceled();
        if (pendingProgress > 0) {
            final long increase = pendingProgress;
            dispatch(listener -> listener.fetchProgress(task, 0, increase));
        }
    }

    @NonNull
    private Response execute(@NonNull Map<String, List<String>> headers) throws IOException {
        checkCanceled();
        Request.Builder builder = new Request.Builder().url(task.getUrl());
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            for (String value : entry.getValue()) {
                builder.addHeader(entry.getKey(), value);
            }
        }
        Call call = OkDownload.with().client().newCall(builder.build());
        httpCall = call;
        if (canceled) {
            call.cancel();
        }
        return call.execute();
    }

    @NonNull
    private Map<String, List<String>> requestHeaders(long offset) {
        Map<String, List<String>> headers = new HashMap<>();
        for (Map.Entry<String, String> entry : task.getHeaders().entrySet()) {
            headers.put(entry.getKey(), Collections.singletonList(entry.getValue()));
        }
        if (offset > 0) {
            List<String> range = new ArrayList<>();
            range.add("bytes=" + offset + "-");
            headers.put("Range", range);
        }
        return headers;
    }

    private void checkFreeSpace(@NonNull File file, long requireSpace) throws PreAllocateException {
        File folder = file.getParentFile();
        if (requireSpace <= 0 || folder == null || !folder.exists()) {
            return;
        }
        long freeSpace = folder.getUsableSpace();
        if (freeSpace > 0 && freeSpace < requireSpace) {
            throw new PreAllocateException(requireSpace, freeSpace);
        }
    }

    private void checkCanceled() throws InterruptException {
        if (canceled) {
            throw new InterruptException();
        }
    }

    @Nullable
    private static String parseFilename(@Nullable String contentDisposition) {
        if (TextUtils.isEmpty(contentDisposition)) {
            return null;
        }
        Matcher matcher = FILENAME_PATTERN.matcher(contentDisposition);
        return matcher.find() ? matcher.group(1) : null;
    }

    private static boolean isWifi(@Nullable Context context) {
        if (context == null) {
            return true;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private interface Step {
        void run(@NonNull CallbackRegistry listener);
    }

    /**
     * Hands one step to the task's listener, on the main thread when the task asks for it.
     */
    private void dispatch(@NonNull Step step) {
        CallbackRegistry listener = task.getListener();
        if (listener == null) {
            return;
        }
        if (task.isAutoCallbackToUIThread()) {
            MAIN.post(() -> step.run(listener));
        } else {
            step.run(listener);
        }
    }
}

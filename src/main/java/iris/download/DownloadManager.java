/*
 * Manages queued downloads keyed by string id: it creates a handle from a request, enqueues with
 * an optional callback, changes priority, removes tasks and reads CallerInfo. setPriority and
 * enqueue return booleans, while createHandle and getCallerInfo may return null.
 */
package iris.download;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.basiccomponent.irisinterface.downloader.DownloadCallback;

/**
 * 描述下载队列管理相关
 */
public interface DownloadManager<Request, Response> {

    boolean setPriority(@NonNull String id, int priority);

    boolean enqueue(@NonNull String id, @Nullable DownloadCallback<Response> callback);

    void remove(@NonNull String id);

    @Nullable
    CallerInfo getCallerInfo(@NonNull String id);

    @Nullable
    DownloadHandle<Response> createHandle(@NonNull Request request);
}

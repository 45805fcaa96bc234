/*
 * Controls one download task: start it with an optional callback, which returns a non-null string,
 * then cancel, pause or resume it, or read its nullable CallerInfo.
 */
package iris.download;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.basiccomponent.irisinterface.downloader.DownloadCallback;

/**
 * 描述每个下载任务的接口
 */
public interface DownloadHandle<Response> {
    @NonNull
    String start(@Nullable DownloadCallback<Response> callback);

    void cancel();

    void resume();

    void pause();

    @Nullable
    CallerInfo getCallerInfo();
}

/*
 * Combines the download engine's task events with a DownloadResponse callback, adding hooks for
 * swapping the client callback, timeouts, status codes and resume offsets.
 */
package app.iris.listener;

import calnetec.DownloadTask;

import androidx.annotation.Nullable;

import com.valdanor.basiccomponent.irisinterface.downloader.DownloadCallback;

import download.TaskListener;
import iris.download.DownloadResponse;

public interface IrisCallback extends TaskListener, DownloadCallback<DownloadResponse> {

    void setCallback(@Nullable DownloadCallback<DownloadResponse> callback);

    void onTimeout(@Nullable DownloadTask task);

    void onStatusChanged(int status);

    void onResumed(long offset);

}

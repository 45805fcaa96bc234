package task;

import androidx.annotation.NonNull;

import com.valdanor.basiccomponent.irisinterface.downloader.DownloadCallback;
import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.common_upgrade.upgrade.bean.BaseUpgradeInfo;

import downloader.DownloadListener2;
import iris.download.CallerInfo;
import iris.download.DownloadResponse;

/**
 * An upgrade download handed to the iris downloader: the listener's settings and callbacks, and
 * the id the downloader gives the task.
 */
public class IrisDownloadTask {
    private static final String TAG = "Upgrade.IrisDownloads";

    @NonNull
    private final DownloadListener2<? extends BaseUpgradeInfo> listener;
    private String downloadId;

    public IrisDownloadTask(@NonNull DownloadListener2<? extends BaseUpgradeInfo> listener) {
        this.listener = listener;
        this.downloadId = listener.getDownloadId();
    }

    public BaseUpgradeInfo getUpgradeInfo() {
        return listener.getUpgradeInfo();
    }

    /**
     * Tells the downloads of different callers apart.
     */
    public String getCookie() {
        return listener.getDownloadType();
    }

    public int getRetryMode() {
        return listener.getPriority();
    }

    public String getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(String downloadId) {
        this.downloadId = downloadId;
        listener.onDownloadBegin(downloadId);
    }

    public DownloadCallback<DownloadResponse> getCallback() {
        return listener.getDownloadCallback();
    }

    public void onError(Exception e) {
        listener.onDownloadFail(e);
    }

    public boolean isNewVersion(CallerInfo info) {
        return listener.shouldDownload(info);
    }

    public void onDownloadSuccess(CallerInfo info) {
        listener.onDownloadComplete(info);
    }

    /**
     * The download is already running; it goes on and reports through the same callback.
     */
    public boolean notifyRunning() {
        Logger.i(TAG, "%s download already running, id:%s", listener.getDownloadType(), downloadId);
        return true;
    }
}

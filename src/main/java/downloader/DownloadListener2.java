package downloader;

import com.valdanor.basiccomponent.irisinterface.downloader.DownloadCallback;
import com.valdanor.pinduoduo.common_upgrade.upgrade.bean.BaseUpgradeInfo;

import iris.download.CallerInfo;
import iris.download.DownloadResponse;

/**
 * One upgrade download (the app package or a patch) as the iris downloader runs it.
 */
public interface DownloadListener2<T extends BaseUpgradeInfo> {
    /**
     * A silent download shows no notification.
     */
    boolean isSilence();

    void onDownloadBegin(String downloadId);

    DownloadCallback<DownloadResponse> getDownloadCallback();

    /**
     * Whether an earlier download (its caller info) must be replaced by a new one.
     */
    boolean shouldDownload(CallerInfo callerInfo);

    void onDownloadComplete(CallerInfo callerInfo);

    void onDownloadFail(Exception e);

    String getDownloadType();

    String getDownloadId();

    /**
     * 2: download on Wi-Fi only, retried automatically.
     */
    int getPriority();

    T getUpgradeInfo();
}

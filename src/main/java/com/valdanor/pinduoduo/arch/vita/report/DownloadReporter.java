/*
 * Reports download events for components that are not V3 by posting a ReportDownloadTask to the BS
 * thread pool. Each event type passes its own numeric code together with the component's deployId,
 * uniqueName and privateProperties. Component lifecycle callbacks are passed, with this listener,
 * to the static notifiers in vita.component. Reporting is asynchronous, so these callbacks return
 * before the report runs.
 */
package com.valdanor.pinduoduo.arch.vita.report;

import androidx.annotation.NonNull;

import com.valdanor.pinduoduo.arch.vita.client.RemoteComponentInfo;
import com.valdanor.pinduoduo.arch.vita.inner.ReportDownloadTask;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;
import com.valdanor.pinduoduo.threadpool.ThreadPoolProxy;

import vita.component.ComponentEventNotifier;
import vita.component.ComponentStateNotifier;

public class DownloadReporter implements DownloadEventListener, ComponentLifecycleListener {
    /**
     * v2 下载失败上报
     */
    @Override
    public void onDownloadFailure(@NonNull RemoteComponentInfo info, int stage) {
        // V3 components queue nothing. The string passed with the task labels it in the pool.
        if (!info.isV3Comp) {
            ThreadPoolProxy.getInstance().execute(ThreadBiz.BS, "VitaDownloaderV2#onDownloadFailure",
                    new ReportDownloadTask(3,
                            info.deployId, info.uniqueName, info.privateProperties));
        }
    }

    /**
     * 增量下载失败上报
     */
    @Override
    public void onPatchFailure(@NonNull RemoteComponentInfo info, int stage) {
        // Same filter and payload as the download failure report; only the task code and label
        // differ.
        if (!info.isV3Comp) {
            ThreadPoolProxy.getInstance().execute(ThreadBiz.BS, "VitaDownloaderV2#reportPatchFailure",
                    new ReportDownloadTask(6,
                            info.deployId, info.uniqueName, info.privateProperties));
        }
    }

    @Override
    public void reportDownloadTask(@NonNull RemoteComponentInfo info) {
        // Reports the download task itself under its own code, again only for components that are
        // not V3.
        if (!info.isV3Comp) {
            ThreadPoolProxy.getInstance().execute(ThreadBiz.BS, "VitaDownloaderV2#ReportDownloadTask",
                    new ReportDownloadTask(5,
                            info.deployId, info.uniqueName, info.privateProperties));
        }
    }

    // The following delegate to the interfaces' default implementations.
    @Override
    public void onComponentEvent(RemoteComponentInfo info) {
        ComponentEventNotifier.onComponentEvent(this, info);
    }

    @Override
    public void onComponentStateChanged(RemoteComponentInfo info) {
        ComponentStateNotifier.onComponentStateChanged(this, info);
    }

    @Override
    public void onComponentStateCleared(RemoteComponentInfo info) {
        ComponentStateNotifier.onComponentStateCleared(this, info);
    }
}

/*
 * Callback contract for the download path: it receives fetch updates and download outcomes, and
 * lets callers set a component's enabled flag and read that flag or a numeric status.
 */
package com.valdanor.pinduoduo.arch.vita.module;

import androidx.annotation.NonNull;

import com.valdanor.pinduoduo.arch.vita.model.CompDownloadInfo;
import com.valdanor.pinduoduo.arch.vita.model.FetchRequestInfo;

public interface VitaDownloadListener {

    void onComponentUpdated(@NonNull FetchRequestInfo fetchRequestInfo);

    void onDownloadFinished(@NonNull CompDownloadInfo downloadInfo, boolean isSuccess, boolean isUrlValid, @NonNull String protocolVersion);

    void setCompEnabled(@NonNull String compId, boolean enabled);

    boolean isCompEnabled(@NonNull String compId);

    int getCompStatus(@NonNull String compId);
}

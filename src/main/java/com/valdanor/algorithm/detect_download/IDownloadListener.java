package com.valdanor.algorithm.detect_download;

/**
 * Progress of a detector model download, per algorithm type.
 */
public interface IDownloadListener {
    void initSuccess(int algoType);

    void initFailed(int algoType, int errorCode);

    void onDownload(int algoType);
}

/*
 * Starts and stops image-segmentation model downloads through the ImageSegmenterShell singleton,
 * passing the request's params and scenario ID. downloadAlgo calls init first so that a failure
 * reported to the callback can reach the stored listener, which notifyFailedToMain posts to the
 * main thread.
 */
package com.valdanor.algorithm.detect_download;

import androidx.annotation.Keep;

import com.valdanor.algorithm.detect_param.DownloadParam;
import com.valdanor.effect_core_api.IImageSegmenter;
import com.valdanor.effect_core_api.ImageSegmenterShell;

import lib.platform.core.log.Logger;

@Keep
public class ImageDownload extends IAlgoDownload<IDownloadListener> {

    /**
     * This private static field hides the base instance TAG, so only this class's own log lines
     * use it.
     */
    private static final String TAG = "algorithm.ImageDownload";
    private IImageSegmenter.InitCallback mImageCallback = new IImageSegmenter.InitCallback() {
        @Override
        public void onInitFailed(int errorCode) {
            Logger.error(TAG, "initFailed: " + errorCode);
            notifyFailedToMain(errorCode);
        }
    };

    public ImageDownload() {
    }

    @Override
    public void downloadAlgo(DownloadParam downloadParam, IDownloadListener downloadListener) {
        Logger.info(TAG, "downloadAlgo");
        init(downloadParam, downloadListener);
        ImageSegmenterShell.getInstance().downloadModel(downloadParam.getParams(), downloadParam.getScenarioID(), mImageCallback);
    }

    @Override
    public void stopDownloadAlgo() {
        Logger.info(TAG, "stopDownloadAlgo");
        ImageSegmenterShell.getInstance().stopDownload();
    }
}

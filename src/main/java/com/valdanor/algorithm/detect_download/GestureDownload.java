/*
 * Starts and stops gesture-model downloads through the GestureDetectorShell singleton.
 * downloadAlgo stores the parameter and listener through init before calling the shell. The
 * callback's onInitFailed can then hand its error code to notifyFailedToMain, which delivers it to
 * the listener on the main thread.
 */
package com.valdanor.algorithm.detect_download;

import androidx.annotation.Keep;

import com.valdanor.algorithm.detect_param.DownloadParam;
import com.valdanor.effect_core_api.GestureDetectorShell;
import com.valdanor.effect_core_api.IGestureDetector;

import lib.platform.core.log.Logger;

@Keep
public class GestureDownload extends IAlgoDownload<IDownloadListener> {

    /**
     * Hides the base class TAG, so this class logs under its own tag while the base notify methods
     * keep the base tag.
     */
    protected final String TAG = "algorithm.GestureDownload";
    private IGestureDetector.IntListener mGestureCallback = new IGestureDetector.IntListener() {
        @Override
        public void onInitFailed(int errorCode) {
            Logger.error(TAG, "initFailed: " + errorCode);
            notifyFailedToMain(errorCode);
        }
    };

    public GestureDownload() {
    }

    @Override
    public void downloadAlgo(DownloadParam downloadParam, IDownloadListener downloadListener) {
        Logger.info(TAG, "downloadAlgo");
        init(downloadParam, downloadListener);
        GestureDetectorShell.getInstance().downloadModel(downloadParam.getParams(), mGestureCallback);
    }

    @Override
    public void stopDownloadAlgo() {
        Logger.info(TAG, "stopDownloadAlgo");
        GestureDetectorShell.getInstance().stopDownload();
    }
}

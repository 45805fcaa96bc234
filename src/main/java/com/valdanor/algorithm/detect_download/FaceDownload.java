/*
 * Starts face-model downloads through the FaceDetectorShell singleton, choosing the extended model
 * or the regular one from the parameter's flag, and stops them through the same shell. Failures
 * come back through a callback that passes the error code to the base class. The base class then
 * posts it to the listener on the main thread.
 */
package com.valdanor.algorithm.detect_download;

import androidx.annotation.Keep;

import com.valdanor.algorithm.detect_param.DownloadParam;
import com.valdanor.effect_core_api.FaceDetectorShell;
import com.valdanor.effect_core_api.IFaceDetector;

import lib.platform.core.log.Logger;

@Keep
public class FaceDownload extends IAlgoDownload<IDownloadListener> {

    protected final String TAG = "algorithm.FaceDownload";
    private IFaceDetector.InitCallback mFaceCallback = new IFaceDetector.InitCallback() {

        @Override
        public void onInitFailed(int errorCode) {
            Logger.error(TAG, "initFailed: " + errorCode);
            notifyFailedToMain(errorCode);
        }
    };


    public FaceDownload() {
    }

    @Override
    public void downloadAlgo(DownloadParam downloadParam, IDownloadListener downloadListener) {
        Logger.info(TAG, "downloadAlgo");
        // init must run before the download starts, because a failure callback reads the stored
        // parameter and listener.
        init(downloadParam, downloadListener);
        if (downloadParam.getIsExtendModel()) {
            FaceDetectorShell.getInstance().downloadExtendModel(downloadParam.getParams(), mFaceCallback);
        } else {
            // Only the regular model call passes the business type.
            FaceDetectorShell.getInstance().downloadModel(downloadParam.getParams(), downloadParam.getBiztype(), mFaceCallback);
        }
    }

    @Override
    public void stopDownloadAlgo() {
        Logger.info(TAG, "stopDownloadAlgo");
        FaceDetectorShell.getInstance().stopDownload();
    }
}

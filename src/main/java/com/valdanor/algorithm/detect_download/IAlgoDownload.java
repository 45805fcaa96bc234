/*
 * Base class for model downloaders. Subclasses override downloadAlgo and stopDownloadAlgo, which
 * do nothing here, call init to store the request parameter and listener, and report results
 * through the notify methods. Each notify method posts to the main looper, so the listener always
 * runs on the main thread even when a shell calls back from another thread.
 */
package com.valdanor.algorithm.detect_download;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Keep;

import com.valdanor.algorithm.detect_param.DownloadParam;

import lib.platform.core.log.Logger;

@Keep
public class IAlgoDownload<T extends IDownloadListener> {

    protected final String TAG = "IAlgoDownload";
    protected DownloadParam mDownloadParam;
    protected T mOutCallback;

    public IAlgoDownload() {
    }

    protected void init(DownloadParam downloadParam, T outCallback) {
        mDownloadParam = downloadParam;
        mOutCallback = outCallback;
    }

    /**
     * The posted task reads mDownloadParam and mOutCallback when it runs, not when it is posted. A
     * call to init between posting and running therefore sends the event to the newer listener
     * with the newer algo type. A null listener drops the event.
     */
    protected void notifyFailedToMain(final int errorCode) {
        new Handler(Looper.getMainLooper()).post(
                new Runnable() {
                    @Override
                    public void run() {
                        if (mOutCallback != null) {
                            Logger.info(TAG, "init failed algoType:" + mDownloadParam.getAlgoType());
                            mOutCallback.initFailed(mDownloadParam.getAlgoType(), errorCode);
                        }

                    }
                });
    }

    protected void notifyInProgressToMain() {
        new Handler(Looper.getMainLooper()).post(
                new Runnable() {
                    @Override
                    public void run() {
                        if (mOutCallback != null) {
                            Logger.info(TAG, "in progress algoType:" + mDownloadParam.getAlgoType());
                            mOutCallback.onDownload(mDownloadParam.getAlgoType());
                        }
                    }
                });
    }

    protected void notifySuccessToMain() {
        new Handler(Looper.getMainLooper()).post(
                new Runnable() {
                    @Override
                    public void run() {
                        if (mOutCallback != null) {
                            Logger.info(TAG, "init Success algoType:" + mDownloadParam.getAlgoType());
                            mOutCallback.initSuccess(mDownloadParam.getAlgoType());
                        }

                    }
                });
    }


    public void downloadAlgo(DownloadParam downloadParam, T downloadListener) {
    }

    public void stopDownloadAlgo() {
    }
}

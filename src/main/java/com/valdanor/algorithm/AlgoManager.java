/*
 * Deprecated facade that forwards every call to one IDetectManager, which it takes from the Aipin
 * plugin loader when constructed. downloadModel converts a DownloadParam into an EngineInitParam
 * and adapts the legacy IDownloadListener onto the init callback. The face-related setters always
 * address algorithm type 1 instead of taking it as an argument.
 */
package com.valdanor.algorithm;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.algorithm.algo_system.IDetectManager;
import com.valdanor.algorithm.detect_download.IDownloadListener;
import com.valdanor.algorithm.detect_param.DownloadParam;
import com.valdanor.algorithm.detect_param.VideoDataFrame;
import com.valdanor.algorithm.detect_result_data.DetectResultData;
import com.valdanor.effect.aipin_legacy.AipinPluginLoader;
import com.valdanor.effect.aipin_wrapper.core.EngineInitParam;
import com.valdanor.effect.aipin_wrapper.core.IAipinInitAndWaitCallback;

import aipin.EngineInitConverter;

/**
 * @deprecated 算法层统一出口类
 * 新接入业务请使用 {@link IDetectManager}
 */
@Deprecated
public class AlgoManager {

    /**
     * Built once per AlgoManager by creating a container and asking it for a detect manager; every
     * method below delegates to this one instance.
     */
    public final @NonNull IDetectManager detectManager = AipinPluginLoader.createContainer().createDetectManager();

    @Deprecated
    public boolean downloadModel(@NonNull DownloadParam param, @Nullable IDownloadListener listener) {
        // The callback below captures the converted param, so each listener call reports the
        // algorithm type carried by it.
        EngineInitParam engineInitParam = EngineInitConverter.toEngineInitParam(param);
        // Returns whatever initAndWait returns; the callback only turns each init event into the
        // matching IDownloadListener call, adding the algo type.
        return initAndWait(engineInitParam, new IAipinInitAndWaitCallback() {
            @Override
            public void initFailed(int i) {
                // A null listener is allowed: the events are then dropped, but the init still
                // runs.
                if (listener != null) {
                    listener.initFailed(engineInitParam.getAlgoType(), i);
                }
            }

            @Override
            public void initSuccess() {
                if (listener != null) {
                    listener.initSuccess(engineInitParam.getAlgoType());
                }
            }

            @Override
            public void onDownload() {
                if (listener != null) {
                    listener.onDownload(engineInitParam.getAlgoType());
                }
            }
        });
    }

    public void deInitAndWait(int algoType) {
        detectManager.deInitAndWait(algoType);
    }

    public DetectResultData detect(VideoDataFrame videoDataFrame) {
        return detectManager.detect(videoDataFrame);
    }

    public boolean enableAlgo(int algoType, boolean enable) {
        return detectManager.enableAlgo(algoType, enable);
    }

    public boolean initAndWait(@NonNull EngineInitParam initParam, @Nullable IAipinInitAndWaitCallback callback) {
        return detectManager.initAndWait(initParam, callback);
    }

    public void setCurrentFps(int algoType, int fps) {
        detectManager.setCurrentFps(algoType, fps);
    }

    public void setEngineEnableFrameJump(int algoType, boolean needFrameJump) {
        detectManager.setEnableFrameJump(algoType, needFrameJump);
    }

    public void setEngineScene(int algoType, int sceneId) {
        detectManager.setDetectScene(algoType, sceneId);
    }

    public void setEngineTrigger(int algoType, int trigger) {
        detectManager.setDetectTrigger(algoType, trigger);
    }

    /**
     * The algorithm type is fixed to 1 here and in the three setters below.
     */
    public void setHasFaceDetFreq(int faceDetFreq) {
        detectManager.setHasFaceDetFreq(1, faceDetFreq);
    }

    public void setHasNoFaceDetFreq(int noFaceDetFreq) {
        detectManager.setHasNoFaceDetFreq(1, noFaceDetFreq);
    }

    public void setNeed240DenseFacePoints(boolean needDensePoints) {
        detectManager.setNeed240DenseFacePoints(1, needDensePoints);
    }

    /**
     * Forwards to setNeedFaceQuality, the setter the interface documents as the switch for face
     * attribute scores.
     */
    public void setNeedFaceAttr(boolean needFaceAttr) {
        detectManager.setNeedFaceQuality(1, needFaceAttr);
    }
}

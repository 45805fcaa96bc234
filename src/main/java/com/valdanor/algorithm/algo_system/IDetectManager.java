/*
 * Contract for the algorithm detection layer: preload a model, or download and initialise it, then
 * run detection on video frames, bitmaps or local image files, tune each engine, and tear it down
 * with deInitAndWait. Nearly every setter takes the algorithm type first, so one manager is
 * addressed per engine type. benchmarkLevel blocks and is marked for worker threads only.
 */
package com.valdanor.algorithm.algo_system;

import android.graphics.Bitmap;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.valdanor.algorithm.AlgoDefine;
import com.valdanor.algorithm.detect_param.VideoDataFrame;
import com.valdanor.algorithm.detect_result_data.DetectResultData;
import com.valdanor.effect.aipin_wrapper.core.AipinAiMode;
import com.valdanor.effect.aipin_wrapper.core.EngineInitParam;
import com.valdanor.effect.aipin_wrapper.core.IAipinControlListener;
import com.valdanor.effect.aipin_wrapper.core.IAipinInitAndWaitCallback;
import com.valdanor.effect.aipin_wrapper.gesture.GestureEngineInput;

import java.util.ArrayList;

/**
 * Keep stops code shrinkers from removing or renaming this interface.
 */
@Keep
public interface IDetectManager {

    /**
     * 预加载模型
     */
    void preload(@NonNull EngineInitParam initParam, @Nullable IAipinInitAndWaitCallback callback);

    /**
     * 按算法类型与模型 Id 预加载
     */
    void preload(int algoType, @NonNull String modelId, @Nullable IAipinInitAndWaitCallback callback);

    /**
     * 模型下载并初始化
     */
    boolean initAndWait(@NonNull EngineInitParam initParam, @Nullable IAipinInitAndWaitCallback callback);

    /**
     * Overload that names the model by its id string plus a flag limited to the
     * AlgoDefine.ModelFlag constants, instead of a full EngineInitParam.
     */
    boolean initAndWait(@NonNull String algoModelId, @AlgoDefine.ModelFlag int modelFlag, @Nullable IAipinInitAndWaitCallback callback);

    /**
     * 销毁模型
     *
     * @param algoType 算法引擎
     */
    void deInitAndWait(int algoType);

    /**
     * 算法检测
     *
     * @param videoDataFrame 检测内容
     * @return 检测内容合集
     */
    @NonNull
    DetectResultData detect(@NonNull VideoDataFrame videoDataFrame);

    /**
     * 算法检测 V2 版本
     *
     * @param videoDataFrame 检测内容
     * @return 检测内容合集
     */
    @NonNull
    DetectResultData detectV2(int algoType, @NonNull VideoDataFrame videoDataFrame);

    /**
     * Same detection as the frame variant, but on a Bitmap; the result is declared non-null, so
     * callers inspect its contents rather than test for null.
     */
    @NonNull
    DetectResultData detectV2(int algoType, @NonNull Bitmap bitmap);

    /**
     * Variant that reads the image from a local file path.
     */
    @NonNull
    DetectResultData detectV2(int algoType, @NonNull String localImagePath);

    /**
     * 是否模型是否满足要求
     *
     * @param algoType 算法引擎
     */
    @Deprecated
    boolean getModelStatus(int algoType);

    /**
     * 启用算法
     */
    boolean enableAlgo(int algoType, boolean enable);

    /**
     * 控制端能力
     */
    boolean addControlListener(int algo, @NonNull IAipinControlListener<Boolean> control);

    /**
     * Undoes addControlListener for the same algorithm and listener instance.
     */
    void removeControlListener(int algo, @NonNull IAipinControlListener<Boolean> control);

    /**
     * 配置有效帧
     */
    void setCurrentFps(int algoType, int fps);

    /**
     * 跳帧控制
     */
    void setEnableFrameJump(int algoType, boolean enable);

    /**
     * 场景
     */
    void setDetectScene(int algoType, int scene);

    /**
     * 触发源
     */
    void setDetectTrigger(int algoType, int trigger);


    /**
     * 手势可用性
     */
    void setTriggerEnableStatus(int algoType, int enableStatus);


    /**
     * 人脸需要240点
     */
    void setNeed240DenseFacePoints(int algoType, boolean need240DenseFacePoints);


    /**
     * 人脸检测频率
     */
    void setHasFaceDetFreq(int algoType, int hasFaceDetFreq);


    /**
     * 人脸未检测频率，低频检测
     */
    void setHasNoFaceDetFreq(int algoType, int hasNoFaceDetFreq);

    /**
     * 人脸需要表情分数
     */
    void setNeedFaceEmotion(int algoType, boolean needEmotion);

    /**
     * 人脸需要属性分数
     */
    void setNeedFaceQuality(int algoType, boolean needAttr);

    /**
     * Takes the same algorithm type and boolean shape as setNeedFaceQuality.
     */
    void setNeedFaceAttrX(int algoType, boolean needAttrX);

    /**
     * 设置用于人脸 track 的关键点
     */
    void setFaceLandMark(int algoType, @Nullable ArrayList<Float> landmarks);

    /**
     * 传入外部的 Context
     */
    void setGestureEngineContext(@NonNull GestureEngineInput.GestureEngineContext externalPreviewContext);

    /**
     * 待识别图片颜色空间
     */
    void setColorSpace(int algoType, int colorSpace);

    /**
     * Scenario-aware overload of the deprecated single-argument getModelStatus; scenarioId must be
     * non-null.
     */
    boolean getModelStatus(int algoType, @NonNull String scenarioId);

    /**
     * Queried per algorithm type, the same key that deInitAndWait takes.
     */
    boolean isInitialized(int algoType);

    /**
     * Takes the scenario as an int, whereas getModelStatus takes a String scenarioId.
     */
    void setScenarioID(int algoType, int version);

    /**
     * 同步阻塞需要在子线程执行哦
     *
     * @param devicesInfo 设备信息
     */
    @WorkerThread
    @AlgoDefine.PhoneLevel
    int benchmarkLevel(String devicesInfo);

    /**
     * 皮肤均衡
     */
    @Nullable
    DetectResultData skinBalance(int algoType, @NonNull float[] faceIndice, @NonNull Bitmap bitmap);

    /**
     * Unlike the other setters, this takes no algorithm type; the int mode is paired with an
     * AipinAiMode value.
     */
    void setRunningMode(int mode, @NonNull AipinAiMode aipinAiMode);
}

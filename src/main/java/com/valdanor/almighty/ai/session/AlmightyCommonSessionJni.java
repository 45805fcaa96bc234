/*
 * Declares the Java side of a native inference session. The static calls check model status and
 * update model config, while the instance calls act on a native handle. onInit returns a long
 * handle, and the other instance calls take it as pHandle. Those calls set scene, experiment,
 * parameters and mode, feed inputs, run, read outputs, and destroy the session. Callbacks and
 * params sit in concurrent maps per instance, and the two status-code maps are static and shared
 * by every session.
 */
package com.valdanor.almighty.ai.session;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.almighty.service.ai.config.AiMode;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import callback.ChangePriceItem;

public abstract class AlmightyCommonSessionJni {

    /**
     * ConcurrentHashMap rejects null keys and values, so a null key or callback in putCallback
     * throws NullPointerException; a repeated key replaces the earlier callback.
     */
    public final Map<String, ChangePriceItem> callbacks = new ConcurrentHashMap<>();

    public final Map<String, Object> params = new ConcurrentHashMap<>();

    /**
     * Static, so this map and modelStatusCodes are each one map shared by every session instance
     * and subclass.
     */
    public static final Map<String, Integer> extraStatusCodes = new HashMap<>();

    public static final Map<String, Integer> modelStatusCodes = new HashMap<>();

    /**
     * Every new session starts with REALTIME.
     */
    public AiMode mode = AiMode.REALTIME;

    /**
     * Java arrays passed to native code can be written by it, which is how this and the other pOut
     * arrays in this class let a native method return more than its single return value.
     */
    public native static int getModelStatus(@NonNull int[] pOutStatus, @NonNull String[] pInModelNames,
                                                     @NonNull String pInRootPath, @NonNull String pLocalRootPath, @NonNull String pGrayscaleFolder,
                                                     int pInApplyScope, String pInAppVersion, int pInModelType,
                                                     int pInModelVersionMin, int pUpdatePriority, @Nullable String pInOrangeConfig, @Nullable String pDynamicParam);

    /**
     * 更新模型配置
     *
     * @return 更新结果
     */
    public native static int updateModelConfig(@NonNull final String[] pName,
                                                        @Nullable final String pExtraConfig);

    /**
     * The returned long is the pHandle that every other instance method here takes; on the Java
     * side it is only an opaque number.
     */
    public native long onInit(@NonNull int[] pInputTypes, @NonNull int[] pOutputTypes, @NonNull String[] pTensorNames,
                                 int[] pLayout, String pModelPath, String pParamPath, String pLabelPath,
                                 String pModelBackend, int pGpuId, String pDevice, int pNumThreads, int pPrecision,
                                 int pMemoryFlag, @Nullable String pWorkPath, @Nullable String pCacheDirs, @Nullable String pName);

    public native boolean onDestroy(long pHandle);

    /**
     * Takes the same pOutTimeout and pInputNames pair as setData and getData.
     */
    public native int onRun(long pHandle, @NonNull int[] pOutTimeout, @NonNull String[] pInputNames);

    /**
     * 设置场景信息
     * @param pHandle 句柄
     * @param pName 自定义场景信息
     * @return 设置结果
     */
    public native int setScene(long pHandle, String pName);

    /**
     * 设置实验信息
     * @param pHandle 句柄
     * @param pExperiment 自定义实验信息
     * @return 设置结果
     */
    public native int setExperiment(long pHandle, @Nullable String pExperiment);

    /**
     * 設置模型運算的參數
     * @param pHandle 句柄
     * @param pConfig 参数配置
     * @return 设置结果
     */
    public native int setParam(long pHandle, @Nullable String pConfig);

    /**
     * 设置模型的使用模式
     * @param pHandle 句柄
     * @param pInMode 使用模式
     * @return 设置结果
     */
    public native int setMode(long pHandle, int pInMode);

    /**
     * 设置输入内容
     * @param pHandle 句柄
     * @param pOutTimeout 超时返回
     * @param pInputNames 所有输入
     * @param pInputName 这次要设置的ID
     * @param pInput 输入内容
     * @param pLayout 输入格式布局，可为空
     * @param pInputType pInput的数据类型ID
     * @return 设置的结果
     */
    public native int setData(long pHandle, @NonNull int[] pOutTimeout, @NonNull String[] pInputNames,
                                 @NonNull String pInputName, @Nullable byte[] pInput, @Nullable int[] pLayout, int pInputType);

    /**
     * 获取输出内容
     * @param pHandle 句柄
     * @param pOutTimeout 超时返回
     * @param pOutResult 结果返回
     * @param pInputNames 所有输入
     * @param pInputName 这次要获取的ID
     * @param pOutSizes 输出尺寸大小
     * @param pOutParams 输出数据相关信息
     * @return 获取的結果
     */
    @Nullable
    public native byte[] getData(long pHandle, @NonNull int[] pOutTimeout, @NonNull int[] pOutResult, @NonNull String[] pInputNames,
                                    @NonNull String pInputName, @NonNull int[] pOutSizes, @NonNull int[] pOutParams);

    /**
     * Each feed method takes the handle and an input name and returns a boolean; the variants
     * differ only in the input form: byte array, ByteBuffer, Bitmap, or YUV frame.
     */
    public native boolean feedByteArray(long pHandle, String pName, byte[] pGuard, int[] pInLayout, int pInDataType);

    /**
     * JNI can only get a memory address from a direct buffer (GetDirectBufferAddress gives null
     * for heap buffers), so the buffer should come from allocateDirect, not allocate.
     */
    public native boolean feedDirectByteBuffer(long pHandle, String pName, ByteBuffer pGuard, int[] pInLayout, int pInDataType);

    public native boolean feedRgbaResize(long pHandle, String pName, Bitmap pBitmap, int[] pLayout, int pScaledWidth, int pScaledHeight);

    public native boolean feedRgba(long pHandle, String pName, Bitmap pBitmap, int[] pLayout);

    /**
     * Each Resize variant takes the same arguments as its plain variant plus pScaledWidth and
     * pScaledHeight.
     */
    public native boolean feedYuvResize(long pHandle, String pName, byte[] pGuard, int[] pLayout,
                                           int pWidth, int pHeight, boolean pIsFeedRow, boolean pIsRotate90,
                                           int pScaledWidth, int pScaledHeight);

    public native boolean feedYuv(long pHandle, String pName, byte[] pGuard, int[] pLayout,
                                     int pWidth, int pHeight, boolean pIsFeedRow, boolean pIsRotate90);

    /**
     * The Crop variants add a crop rectangle of left, top, width and height, plus pIsRotateCrop90,
     * to the YUV arguments.
     */
    public native boolean feedYuvCropResize(long pHandle, String pName, byte[] pGuard, int[] pLayout, int pWidth, int pHeight,
                                               boolean pIsFeedRow, boolean pIsRotate90, int pCropLeft, int pCropTop,
                                               int pCropWidth, int pCropHeight, boolean pIsRotateCrop90, int pScaledWidth, int pScaledHeight);

    public native boolean feedYuvCrop(long pHandle, String pName, byte[] pGuard, int[] pLayout, int pWidth, int pHeight,
                                         boolean pIsFeedRow, boolean pIsRotate90, int pCropLeft, int pCropTop,
                                         int pCropWidth, int pCropHeight, boolean pIsRotateCrop90);

    public native String[] getOutputNames(long pHandle);

    /**
     * Returns the bytes directly; pOutLayout and pOutDataType are arrays native code can write
     * into alongside them.
     */
    public native byte[] getOutput(long pHandle, String pName, int[] pOutLayout, @NonNull int[] pOutDataType);

    public native static boolean setOpenclProgramBinariesDirNative(@NonNull String pWorkingDir);

    /**
     * Static and without a handle, so it applies to the whole process rather than to one session.
     */
    public native static void setAppGroundNative(boolean pIsAppInForeground);

    /**
     * 按 key 注册回调
     */
    public <T> void putCallback(@NonNull String pOnceKey, @NonNull ChangePriceItem<T> pCallback) {
        // Generic erasure means T is not checked, so callbacks of any T share this one map as raw
        // ChangePriceItem.
        callbacks.put(pOnceKey, pCallback);
    }
}

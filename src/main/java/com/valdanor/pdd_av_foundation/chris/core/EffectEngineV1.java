/*
 * Adapts an older sticker and filter pipeline to the IEffectEngine interface. The constructor
 * builds one EngineFilterGroup chain of face reshape, landmark, sticker group and a lookup or
 * pass-through filter, then attaches the external, beauty and slide-filter groups to it. onDraw
 * feeds each frame's face, segmentation and hand results into those filters and renders the camera
 * texture through the chain. setStickerPath hands an inner EffectInfoCallback to the sticker
 * group; its callbacks store sticker metadata under dataLock, start algorithm downloads, replace
 * the audio player and decide when preparation is reported to the client. Callers construct, call
 * init with the output size, then onDraw per frame, and tear down with stop and destroy or
 * destroyWithGl.
 */
package com.valdanor.pdd_av_foundation.chris.core;

import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;

import androidx.annotation.Keep;

import com.valdanor.algorithm.AlgoManager;
import com.valdanor.algorithm.data.DetectResult;
import com.valdanor.algorithm.detect_download.IDownloadListener;
import com.valdanor.algorithm.detect_param.DownloadParam;
import com.valdanor.effect_core_api.EffectAbConfig;
import com.valdanor.effect_core_api.IFaceDetector;
import com.valdanor.effect_core_api.IGestureDetector;
import com.valdanor.effect_core_api.IImageSegmenter;
import com.valdanor.pdd_av_foundation.chris.common.BusinessID;
import com.valdanor.pdd_av_foundation.chris.utils.ReportUtils;
import com.valdanor.pdd_av_foundation.chris_api.AudioEncoderConfig;
import com.valdanor.pdd_av_foundation.chris_api.AudioFrameCallback;
import com.valdanor.pdd_av_foundation.chris_api.EffectConfig;
import com.valdanor.pdd_av_foundation.chris_api.IEffectEngine;
import com.valdanor.pdd_av_foundation.chris_api.beauty.BeautyParams;
import com.valdanor.pdd_av_foundation.chris_api.listener.EffectCallback;
import com.valdanor.pdd_av_foundation.chris_api.listener.FilterStatusListener;
import com.valdanor.pdd_av_foundation.pdd_media_core.PDDMCBase.BeautifyInfo;
import com.valdanor.pdd_av_foundation.pdd_media_core.PDDMCBase.BodySegmentInfo;
import com.valdanor.pdd_av_foundation.pdd_media_core.PDDMCBase.EffectBaseInfo;
import com.valdanor.pdd_av_foundation.pdd_media_core.PDDMCBase.EffectInfo;
import com.valdanor.pdd_av_foundation.pdd_media_core.PDDMCBase.EffectInfoCallback;
import com.valdanor.pdd_av_foundation.pdd_media_core.PDDMCBase.MusicInfo;
import com.valdanor.pdd_av_foundation.pdd_media_core.PDDMCEffect.filter.BeautyFilter;
import com.valdanor.pdd_av_foundation.pdd_media_core.PDDMCEffect.filter.ExternalFilterGroup;
import com.valdanor.pdd_av_foundation.pdd_media_core.PDDMCEffect.filter.FaceLandmarkFilter;
import com.valdanor.pdd_av_foundation.pdd_media_core.PDDMCEffect.filter.FaceReshapeFilter;
import com.valdanor.pdd_av_foundation.pdd_media_core.PDDMCEffect.filter.FilterModel;
import com.valdanor.pdd_av_foundation.pdd_media_core.PDDMCEffect.filter.MixMaskFilter;
import com.valdanor.pdd_av_foundation.pdd_media_core.PDDMCEffect.filter.NewFaceReshapeFilter;
import com.valdanor.pdd_av_foundation.pdd_media_core.PDDMCEffect.filter.OldFaceReshapeFilter;
import com.valdanor.pdd_av_foundation.pdd_media_core.PDDMCEffect.filter.SlideGpuFilterGroup;
import com.valdanor.pdd_av_foundation.pdd_media_core.PDDMCEffect.filter.SlideNewFilterGroup;
import com.valdanor.pdd_av_foundation.pdd_media_core.PDDMCEffect.filter.WhitenBeautyFilter;
import com.valdanor.pdd_av_foundation.pdd_media_core.PDDMCEffect.gpuimage.utils.GlCoords;

import sdk.media.common.log.Logger;
import sdk.media.effect.core.gpu.filter.base.BaseFilter;
import sdk.media.effect.core.gpu.filter.base.LookupFilter;
import sdk.media.effect.core.sticker.StickerFilterGroup;
import sdk.media.effect.engine.audio.EffectAudioPlayer;
import sdk.media.effect.engine.filter.EngineFilterGroup;
import sdk.media.resource.manager.callback.MakeupCheckCallback;
import sdk.media.resource.manager.impl.EffectResourceManager;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * @Description : 老特效sdk的适配类
 */

@Keep
public class EffectEngineV1 implements IEffectEngine {

    private final String TAG = "EffectEngineV1";

    /**
     * Used to build the filters and, later, the lazily created SlideGpuFilterGroup.
     */
    private final Context context;
    /**
     * Downloads and enables detection algorithms on behalf of sticker callbacks; destroy releases
     * types 2, 3 and 1.
     */
    private final AlgoManager algoManager;
    /**
     * Read only in the constructor, for the whiten resource id.
     */
    private final EffectConfig effectConfig;

    /**
     * Always a WhitenBeautyFilter, but placed in the chain only when mEnableUseBeautyFilter is
     * true; the level setters still change it either way.
     */
    private BeautyFilter mBeautyFilter;
    /**
     * Holds either the new or the old reshape variant, chosen once from mUseNewFaceReshapeFilter;
     * setFaceLandmark casts by that flag, so the two must stay in step.
     */
    private FaceReshapeFilter mFaceReshapeFilter;
    private ExternalFilterGroup mExternalFilterGroup;
    private FaceLandmarkFilter mFaceLandmarkFilter;
    private MixMaskFilter mMixMaskFilter;
    /**
     * Starts at intensity 0.0f and sits in the chain only when mEnableUseLookupFilter is true;
     * otherwise mTempFilter fills that slot.
     */
    private final LookupFilter lookupFilter;
    private final BaseFilter mTempFilter;

    /**
     * Receives the sticker path, per-frame detection results and output size, and drives
     * innerEffectInfoCallback as the sticker loads, starts and stops.
     */
    private StickerFilterGroup mEffectFilterGroup;

    /**
     * Root of the render chain; every onDraw renders through its onDrawFrame.
     */
    private EngineFilterGroup filterGroup = new EngineFilterGroup();

    /**
     * Null until setLutModels creates it, which is why every use is null-checked.
     */
    private SlideGpuFilterGroup mSlideGpuFilterGroup;

    /**
     * Always created in the constructor, but attached to the chain only when mEnableNewSlideFilter
     * is true; setGeneralFilter and setGeneralTransition use it regardless.
     */
    private SlideNewFilterGroup mSlideNewFilterGroup;

    /**
     * Replaced on each onMusicInfo, started by onEffectStart and stopped and nulled when the
     * sticker is disabled or its resources are released.
     */
    private EffectAudioPlayer mEffectAudioPlayer;

    /**
     * Snapshot of the user's beauty values taken before a sticker overrides them; null when no
     * override is active, so recoverBeautifyConfig then does nothing.
     */
    private BeautyParams mSaveBeautifyConfig = null;

    /**
     * Set by setStickerPath and told about json preparation, full preparation, start and stop;
     * cleared during GL teardown.
     */
    private EffectCallback clientEffectCallback;

    private FilterStatusListener mFilterStatusListener;

    /**
     * Defaults used until init or updateImageSize supplies the real output size.
     */
    private int imageWidth = 1080;
    private int imageHeight = 1920;

    private boolean mUseNewFaceReshapeFilter = false;

    /**
     * Filled once in the constructor with GlCoords.CUBE and GlCoords.TEXTURE.
     */
    private FloatBuffer glCubeBuffer;
    private FloatBuffer glTextureBuffer;
    /**
     * These AB switches are read once when the instance is created and default to true, so later
     * config changes do not affect an existing engine.
     */
    private boolean mEnableUseBeautyFilter = EffectAbConfig.getInstance().getBoolean("ab_enable_use_all_beauty_filter", true);
    private boolean mEnableUseLookupFilter = EffectAbConfig.getInstance().getBoolean("ab_enable_use_all_lookup_filter", true);
    private boolean mEnableNewSlideFilter = EffectAbConfig.getInstance().getBoolean("ab_enable_new_slide_filter", true);
    /**
     * Decides whether destroy or destroyWithGl performs the stop and filter-group teardown;
     * exactly one of the two does it.
     */
    private boolean ab_enable_new_destroy_with_gl_v1 = EffectAbConfig.getInstance().getBoolean("ab_enable_new_destroy_with_gl_v1", true);

    /**
     * Guards the stored sticker metadata and the beauty snapshot shared between the callback and
     * the engine methods.
     */
    private Object dataLock = new Object();

    /**
     * Volatile so the download listeners, which report it, see the path most recently written by
     * setStickerPath.
     */
    private volatile String mCurrentEffectPath;                  // 当前设置贴纸路径
    private EffectBaseInfo mBaseInfo;     //当前算法底层信息
    private MusicInfo mMusicInfo;
    private EffectInfo mEffectInfo;
    private BeautifyInfo mBeautifyInfo;
    /**
     * Sticker preparation state as set in this class: 1 after reset, 2 after onJsonPrepared, 3
     * when onAllPrepared succeeds, 4 when it fails.
     */
    private AtomicInteger mPrePareStatus = new AtomicInteger(1);
    private BodySegmentInfo mBodySegmentInfo;
    /**
     * Body-segmentation download state: 1 after reset, 2 while downloading, 3 on init success, 4
     * on init failure.
     */
    private AtomicInteger mDownLoadBodySegmentStatus = new AtomicInteger(1);
    /**
     * 0 when setScene is told the session is live, otherwise 1; passed to the 240 makeup check.
     */
    private int mScene = 0;
    /**
     * Stays -1 until setBusinessId maps a business id.
     */
    private int mBizType = -1;
    private int mReportGroup = 10818;
    /**
     * Bitmask reported for the current sticker: reset to 0 in setStickerPath, then ORed with 1 for
     * face or 240 makeup, 2 for body segmentation and 4 for gesture, so a face plus gesture
     * sticker gives 5.
     */
    private int material = 0;

    /**
     * SEI values are filled in the constructor; the report float map starts as a copy of them.
     */
    private Map<String, Float> mSeiInfoFloatMap = new HashMap<>();
    private Map<String, String> mSeiInfoStringMap = new HashMap<>();
    private Map<String, Float> mReportInfoFloatMap = new HashMap<>();
    private Map<String, String> mReportInfoStringMap = new HashMap<>();

    /**
     * Receives sticker metadata and lifecycle events from the sticker group after setStickerPath;
     * its stored fields are cleared again by clearAllConfig.
     */
    private EffectInfoCallback innerEffectInfoCallback = new EffectInfoCallback() {
        @Override
        public void onEffectInfo(EffectInfo effectInfo) {
            // Stores the effect info and immediately tells the filter status listener whether the
            // sticker allows filters.
            synchronized (dataLock) {
                mEffectInfo = effectInfo;
                if (mEffectInfo != null) {
                    notifyFilterEnable(mEffectInfo.filterEnable);
                }
            }
        }

        @Override
        public void onBaseInfo(EffectBaseInfo baseInfo) {
            synchronized (dataLock) {
                mBaseInfo = baseInfo;

                // A null base info only replaces the stored value and starts nothing.
                if (mBaseInfo != null) {
                    // A 240-point makeup hit downloads type 1 with the 240 model and enables dense
                    // points and algorithm 1 only once init succeeds; a failed init is just
                    // logged.
                    if (mBaseInfo.hit240Makeup) {
                        material = material | 1;
                        Logger.info(TAG, "checkIn240MakupWhiteList onHitSuccess");
                        DownloadParam.Builder builder = DownloadParam.builder();
                        builder.setAlgoType(1);
                        builder.setNeed240(true);
                        algoManager.download(builder.build(), new IDownloadListener() {
                            @Override
                            public void initSuccess(int id) {
                                Logger.info(TAG, "240_Algo initSuccess ");
                                algoManager.enable240Dense(true);
                                algoManager.setAlgoEnable(1, true);
                            }

                            @Override
                            public void initFailed(int err, int errMsg) {
                                Logger.info(TAG, "240_Algo initFailed ");
                            }

                            @Override
                            public void onDownload(int count) {
                                Logger.info(TAG, "240_Algo onDownload ");

                            }
                        });
                        // Also asks the resource manager to check 240 makeup for the current
                        // scene, with a callback that handles nothing.
                        EffectResourceManager.getInstance().check240Makeup(mScene, new MakeupCheckCallback() {

                        });
                    }

                    // Face-only stickers set the bit but start no download here.
                    if (mBaseInfo.requireFace) {
                        material = material | 1;
                    }

                    // Gesture stickers download algorithm type 3 and enable it only on successful
                    // init.
                    if (mBaseInfo.requireGesture) {
                        material = material | 4;
                        Logger.info(TAG, "start to downloadGestureAlgo");
                        DownloadParam.Builder builder = DownloadParam.builder();
                        builder.setAlgoType(3);
                        algoManager.download(builder.build(), new IDownloadListener() {
                            @Override
                            public void initSuccess(int id) {
                                Logger.info(TAG, "Gesture_Algo initSuccess ");
                                algoManager.setAlgoEnable(3, true);

                            }

                            @Override
                            public void initFailed(int err, int errMsg) {
                                Logger.info(TAG, "Gesture_Algo initFailed ");
                            }

                            @Override
                            public void onDownload(int count) {
                                Logger.info(TAG, "Gesture_Algo onDownload ");

                            }
                        });
                    }
                }
            }
        }

        @Override
        public void onBodySegmentInfo(BodySegmentInfo bodySegmentInfo) {

            // Only the assignment is locked; the download below runs outside dataLock.
            synchronized (dataLock) {
                mBodySegmentInfo = bodySegmentInfo;
            }

            // Body segmentation downloads type 2 with biz id 1001; the client is told about
            // preparation only after both this download and the sticker preparation reach a final
            // state.
            if (mBodySegmentInfo != null && mBodySegmentInfo.requireBodySegment) {
                material = material | 2;

                DownloadParam.Builder builder = DownloadParam.builder();
                builder.setAlgoType(2);
                builder.setBizId(1001);
                algoManager.download(builder.build(), new IDownloadListener() {
                    @Override
                    public void initSuccess(int id) {
                        Logger.info(TAG, "Image_Algo initSuccess ");
                        algoManager.setAlgoEnable(2, true);
                        // Set before the check so the combined result below already counts this
                        // success.
                        mDownLoadBodySegmentStatus.set(3);

                        // Reports only if onAllPrepared has already finished with 3 or 4;
                        // otherwise onAllPrepared reports later. Example: onAllPrepared(false)
                        // sets 4, then this success gives result 3 and 4, so false is reported
                        // here.
                        if (mBodySegmentInfo != null && mBodySegmentInfo.requireBodySegment && (mPrePareStatus.get() == 3 || mPrePareStatus.get() == 4)) {
                            boolean result = (mDownLoadBodySegmentStatus.get() == 3 && mPrePareStatus.get() == 3);
                            Logger.infoFormat(TAG, "imageSegmentSdk download done: %d and onAllPrepared done: %d , final result:%b", mDownLoadBodySegmentStatus.get(), mPrePareStatus.get(), result);
                            if (clientEffectCallback != null) {
                                clientEffectCallback.onEffectPrepare(result, mCurrentEffectPath);
                            }
                        }
                    }

                    @Override
                    public void initFailed(int err, int errMsg) {
                        Logger.info(TAG, "Image_Algo initFailed ");

                        // A failed init is final, so any report from either path is false.
                        mDownLoadBodySegmentStatus.set(4);
                        if (mBodySegmentInfo != null && mBodySegmentInfo.requireBodySegment && (mPrePareStatus.get() == 3 || mPrePareStatus.get() == 4)) {
                            boolean result = (mDownLoadBodySegmentStatus.get() == 3 && mPrePareStatus.get() == 3);
                            Logger.infoFormat(TAG, "imageSegmentSdk download done: %d and onAllPrepared done: %d , final result:%b", mDownLoadBodySegmentStatus.get(), mPrePareStatus.get(), result);
                            if (clientEffectCallback != null) {
                                clientEffectCallback.onEffectPrepare(result, mCurrentEffectPath);
                            }
                        }
                    }

                    @Override
                    public void onDownload(int count) {
                        Logger.info(TAG, "Image_Algo onDownload ");
                        // Downloading is not a final state, so neither this listener nor
                        // onAllPrepared reports while it is 2.
                        mDownLoadBodySegmentStatus.set(2);
                    }
                });
            }

        }

        @Override
        public void onBeautifyInfo(BeautifyInfo beautifyInfo) {
            synchronized (dataLock) {
                mBeautifyInfo = beautifyInfo;
            }
        }

        @Override
        public void onMusicInfo(MusicInfo musicInfo) {
            // The old player is always stopped before replacement; a null music info leaves no
            // player at all.
            synchronized (dataLock) {
                mMusicInfo = musicInfo;
                if (Build.VERSION.SDK_INT >= 16) {
                    if (mEffectAudioPlayer != null) {
                        mEffectAudioPlayer.stop();
                        mEffectAudioPlayer = null;
                    }

                    if (mMusicInfo != null) {
                        mEffectAudioPlayer = new EffectAudioPlayer(musicInfo);
                    }
                }
            }
        }

        @Override
        public void onEffectStart() {
            // startParam reaches the client only when base info has arrived; the audio player
            // starts either way.
            synchronized (dataLock) {
                if (clientEffectCallback != null && mBaseInfo != null) {
                    clientEffectCallback.onEffectStart(mBaseInfo.startParam);
                }
                startAudioPlayer();
            }
        }

        @Override
        public void onJsonPrepared(boolean result, String msg) {

            // Marks the json stage done; full preparation is still pending until onAllPrepared.
            mPrePareStatus.set(2);

            if (clientEffectCallback != null) {
                Logger.info(TAG, "onJsonPrepared result:" + result + " path:" + msg);
                clientEffectCallback.onEffectJsonPrepare(result, msg);
            }

        }

        @Override
        public void onAllPrepared(boolean result, String msg) {

            // Status becomes final here (3 or 4) before any combined check reads it.
            mPrePareStatus.set(result ? 3 : 4);

            // With body segmentation required, the client hears only once the download is also
            // final, and success needs both at 3; if the download is still pending, its listener
            // reports instead.
            if (mBodySegmentInfo != null && mBodySegmentInfo.requireBodySegment) {
                if (mDownLoadBodySegmentStatus.get() == 3 || mDownLoadBodySegmentStatus.get() == 4) {
                    boolean finalResult = (mDownLoadBodySegmentStatus.get() == 3 && mPrePareStatus.get() == 3);
                    Logger.infoFormat(TAG, "onAllPrepared download done: %d and onAllPrepared done: %d , final result:%b", mDownLoadBodySegmentStatus.get(), mPrePareStatus.get(), finalResult);
                    if (clientEffectCallback != null) {
                        clientEffectCallback.onEffectPrepare(finalResult, msg);
                    }
                }
            } else {
                if (clientEffectCallback != null) {
                    Logger.info(TAG, "onAllPrepared done result:" + result + " path:" + msg);
                    clientEffectCallback.onEffectPrepare(result, msg);
                }
            }
        }

        @Override
        public void onStopEffect() {
            Logger.info(TAG, "onStopEffect");
            // Runs the full disable path, which restores beauty, stops audio and clears stored
            // metadata, before the client hears of the stop.
            enableSticker(false);
            if (clientEffectCallback != null) {
                clientEffectCallback.onEffectStop();
            }
        }
    };

    /**
     * Builds every filter once and wires the chain; no GL setup happens here, as init does that.
     */
    public EffectEngineV1(Context context, AlgoManager algoManager, EffectConfig effectConfig) {
        mFaceLandmarkFilter = new FaceLandmarkFilter();
        lookupFilter = new LookupFilter(0.0f);
        mTempFilter = new BaseFilter();

        Logger.info(TAG, "EffectEngineV1");
        this.context = context;
        this.algoManager = algoManager;
        this.effectConfig = effectConfig;

        // Direct buffers in native byte order, 4 bytes per float, rewound to position 0 after
        // filling so readers start at the first coordinate.
        glCubeBuffer = ByteBuffer.allocateDirect(GlCoords.CUBE.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) glCubeBuffer.put(GlCoords.CUBE)).position(0);

        glTextureBuffer = ByteBuffer.allocateDirect(GlCoords.TEXTURE.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) glTextureBuffer.put(GlCoords.TEXTURE)).position(0);

        Logger.info(TAG, "enable use beauty: " + mEnableUseBeautyFilter);
        Logger.info(TAG, "enable use lookup: " + mEnableUseLookupFilter);

        String faceLiftPath = null;
        // A zero resource id leaves the path null, and the whiten filter is built with a null
        // path.
        if (effectConfig.getWhitenResourceId() != 0) {
            faceLiftPath = EffectResourceManager.getInstance().getResourcePath(effectConfig.getWhitenResourceId());
            Logger.info(TAG, "download whiten resource path: " + faceLiftPath);
        }
        mBeautyFilter = new WhitenBeautyFilter(context, faceLiftPath);

        // 获取形变开关 两种模式
        mUseNewFaceReshapeFilter = (EffectResourceManager.getInstance().getFaceReshapeMode() == 1 ? true : false);
        // Mode 1 selects the new reshape filter; any other mode selects the old one.
        if (mUseNewFaceReshapeFilter) {
            Logger.info(TAG, "use new face reshape filter");
            mFaceReshapeFilter = new NewFaceReshapeFilter(context, true);
        } else {
            Logger.info(TAG, "use old face reshape filter");
            mFaceReshapeFilter = new OldFaceReshapeFilter(context);
        }

        mSlideNewFilterGroup = new SlideNewFilterGroup(context);

        mEffectFilterGroup = new StickerFilterGroup(context);
        mExternalFilterGroup = new ExternalFilterGroup();

        // Chain order is reshape, landmark, sticker group, then the lookup or pass-through filter;
        // external, beauty and slide groups are attached through setters instead of addFilter.
        filterGroup.setAutoAdapt(true);

        filterGroup.addFilter((BaseFilter) mFaceReshapeFilter);

        filterGroup.addFilter(mFaceLandmarkFilter);
        filterGroup.addFilter(mEffectFilterGroup);
        if (mEnableUseLookupFilter) {
            filterGroup.addFilter(lookupFilter);
        } else {
            filterGroup.addFilter(mTempFilter);
        }
        filterGroup.setExternalFilterGroup(mExternalFilterGroup);
        if (mEnableUseBeautyFilter) {
            filterGroup.setBeautyFilter(mBeautyFilter);
        }
        if (mEnableNewSlideFilter) {
            //使用新滑动滤镜
            Logger.info(TAG, "enable new slide filter");
            filterGroup.setSlideNewFilterGroup(mSlideNewFilterGroup);
        }

        lookupFilter.setFilterTag("lookupFilter");

        // sei上报相关
        float faceReshape = (mUseNewFaceReshapeFilter ? 1.0f : 0.0f);
        mSeiInfoFloatMap.put("facialFeatureReshape", new Float(faceReshape));

        // 1.0 only when a whiten path exists and does not contain "origSmoothSkin"; a null path
        // gives 0.0.
        float newWhiten = ((faceLiftPath != null && faceLiftPath.indexOf("origSmoothSkin") == -1) ? 1.0f : 0.0f);
        mSeiInfoFloatMap.put("newWhitenLut", new Float(newWhiten));

        // The report map is seeded once here; later changes to the SEI map are not copied.
        mReportInfoFloatMap.putAll(mSeiInfoFloatMap);
    }

    /**
     * 检查是否有贴纸开启人脸检测
     */
    @Override
    public boolean checkEffectRequireFace() {
        synchronized (dataLock) {
            if (mBaseInfo != null) {
                Logger.info(TAG, "checkEffectRequireFace:" + mBaseInfo.requireFace);
                return mBaseInfo.requireFace;
            }
            return true;
        }
    }

    /**
     * Always logs an error and answers false.
     */
    public boolean getNeed240DenseFacePoints() {

        Logger.error(TAG, "current not supported");

        return false;
    }

    public boolean getNeedLoad240DenseModel() {
        Logger.error(TAG, "current not supported");

        return false;
    }


    /**
     * False until body segmentation info has arrived or after it is cleared.
     */
    public boolean getRequireBodyDetect() {

        synchronized (dataLock) {
            if (mBodySegmentInfo != null) {
                Logger.info(TAG, "getRequireBodyDetect:" + mBodySegmentInfo.requireBodySegment);
                return mBodySegmentInfo.requireBodySegment;
            }
            return false;
        }
    }

    @Override
    public int getEffectNeedTrigger() {
        synchronized (dataLock) {
            if (mEffectInfo != null) {
                Logger.info(TAG, "getEffectNeedTrigger:" + mEffectInfo.needTrigger);
                return mEffectInfo.needTrigger;
            }
            return 0;
        }
    }

    @Override
    public void setBusinessId(String businessId) {
        Logger.info(TAG, "setBusinessId: " + businessId);
        mBizType = BusinessID.getBizType(businessId);

        float newWhiteLut = mSeiInfoFloatMap.get("newWhitenLut").floatValue();
        float facialFeatureReshape = mSeiInfoFloatMap.get("facialFeatureReshape").floatValue();

        ReportUtils.report(mReportGroup, 4.0f, mBizType, 0.0f, 0, 0, 0, null, null);
        ReportUtils.report(mReportGroup, 3.0f, mBizType, newWhiteLut, 0, 0, 0, null, null);
        ReportUtils.report(mReportGroup, 5.0f, mBizType, facialFeatureReshape, 0, 0, 0, null, null);
    }

    /**
     * Null or empty paths are rejected with false; otherwise the callback and path are stored
     * before loading so callbacks fired during loading can use them.
     */
    public boolean setStickerPath(String path, EffectCallback clientEffectCallback) {
        if (path == null || path.equals("")) {
            Logger.error(TAG, "argument invalid");
            return false;
        }
        Logger.info(TAG, "setStickerPath: " + path);

        this.clientEffectCallback = clientEffectCallback;
        mCurrentEffectPath = path;

        // The report name drops the last character and keeps the last '/' segment; "a/b/sticker/"
        // becomes "a/b/sticker", then "sticker".
        String reportMaterialName = path.substring(0, path.length() - 1);
        String[] strings = reportMaterialName.split("/");
        reportMaterialName = strings[strings.length - 1];

        if (mEffectFilterGroup != null) {
            // Reset before loading so callbacks run during setStickerPath set fresh bits; the
            // report reads the value right after that call returns.
            material = 0;
            boolean result = mEffectFilterGroup.setStickerPath(path, innerEffectInfoCallback);

            ReportUtils.report(mReportGroup, 2.0f, mBizType, material, 0, 0, 0, reportMaterialName, null);
            return result;
        }
        return false;
    }

    /**
     * Delegates to the two-argument form.
     */
    public boolean setStickerPath(String path, EffectCallback clientEffectCallback, boolean stopEffectAtShow) {
        return setStickerPath(path, clientEffectCallback);
    }

    public void setScene(boolean isLive) {
        mScene = isLive ? 0 : 1;
    }

    @Override
    public void init(int width, int height) {
        Logger.info(TAG, "init: " + width + " x " + height);
        filterGroup.init();
        if (mSlideGpuFilterGroup != null) {
            mSlideGpuFilterGroup.onInit();
        }
        mBeautyFilter.init();
        mEffectFilterGroup.init();
        updateImageSize(width, height);

    }


    @Override
    public void stop() {
        Logger.info(TAG, "stop");

        releaseStickerResources();

        if (filterGroup != null) {
            filterGroup.stop();
        }

    }

    @Override
    public void destroy() {
        Logger.info(TAG, "destroy");
        if (!ab_enable_new_destroy_with_gl_v1) {
            Logger.info(TAG, "ab_enable_new_destroy_with_gl_v1: " + ab_enable_new_destroy_with_gl_v1);
            stop();
            clientEffectCallback = null;
            if (filterGroup != null) {
                filterGroup.destroy();
            }
        }
        algoManager.release(2);
        algoManager.release(3);
        algoManager.release(1);
    }

    @Override
    public void destroyWithGl() {
        Logger.info(TAG, "destroyWithGl");
        if (ab_enable_new_destroy_with_gl_v1) {
            Logger.info(TAG, "ab_enable_new_destroy_with_gl_v1: " + ab_enable_new_destroy_with_gl_v1);
            stop();
            clientEffectCallback = null;
            if (filterGroup != null) {
                filterGroup.destroy();
            }
        }
    }

    @Override
    public void updateImageSize(int width, int height) {
        Logger.info(TAG, "updateImageSize: " + imageWidth + " x " + imageHeight);
        imageWidth = width;
        imageHeight = height;
        filterGroup.onOutputSizeChanged(width, height);
        mBeautyFilter.setImageSize(imageWidth, imageHeight);
        mFaceReshapeFilter.setImageSize(imageWidth, imageHeight);
        filterGroup.setOutputSize(imageWidth, imageHeight);
        filterGroup.setViewport(0, 0, imageWidth, imageHeight);
        if (mSlideGpuFilterGroup != null) {
            mSlideGpuFilterGroup.setImageSize(imageWidth, imageHeight);
            mSlideGpuFilterGroup.setScreenWidth(imageWidth);
            mSlideGpuFilterGroup.setTouchWidth(imageWidth);
        }
        if (mSlideNewFilterGroup != null) {
            mSlideNewFilterGroup.setImageSize(imageWidth, imageHeight);
        }

        if (mEffectFilterGroup != null) {
            mEffectFilterGroup.onOutputSizeChanged(imageWidth, imageHeight);
        }
    }

    @Override
    public int onDraw(int cameraTexture, int cameraWidth,
                      int cameraHeight, DetectResult detectResult) {
        // 人脸传送带
        setFaceLandmark(detectResult != null && detectResult.getFaceResult() != null ? detectResult.getFaceResult().faceAttributes : null, cameraWidth, cameraHeight);

        // 分割传送带
        IImageSegmenter.ImageSegmentAttribute imageSegment = detectResult != null && detectResult.getSegmentResult() != null ? detectResult.getSegmentResult().segmentAttribute : null;
        // With no segmentation result the sticker group gets a null attribute and a fixed 144 x
        // 256 size.
        if (imageSegment == null) {
            // 无分割结果时清除分割输入
            setImageSegment(null, 144, 256);
        } else {

            // Segmentation uses the segmenter's input size, not the camera frame size.
            int inputWidth = detectResult.getSegmentResult().inputSize.width;
            int inputHeight = detectResult.getSegmentResult().inputSize.height;

            setImageSegment(imageSegment, inputWidth, inputHeight);
        }

        // 手势传送带
        ArrayList<IGestureDetector.HandAttribute> handAttributeList = detectResult != null && detectResult.getGestureResult() != null ? detectResult.getGestureResult().handAttributes : null;
        setHandLandmark(handAttributeList, cameraWidth, cameraHeight);

        // Returns the texture id produced by the last stage of the chain.
        int finalTexture = filterGroup.onDrawFrame(cameraTexture);

        return finalTexture;
    }

    public void openFaceLift(boolean open) {
        Logger.info(TAG, "openFaceLift:" + open);
        filterGroup.openFaceLift(open);
    }

    public boolean isOpenFaceLift() {
        return filterGroup.isOpenFaceLift();
    }

    public void setEnableMakeUp(boolean makeUp) {
        // Always throws; makeup is not available in this engine.
        throw new RuntimeException("current not supported");
    }

    public void setEnableBeauty(boolean beauty) {
        filterGroup.setEnableBeauty(beauty);
    }

    /**
     * Applies the same intensity to every filter that exists; the lookup filter is skipped until a
     * lookup table is loaded.
     */
    public void setFilterIntensity(float intensity) {
        // 老lut滤镜调整强度
        if (lookupFilter.isLookupLoaded()) {
            lookupFilter.setIntensity(intensity);
        }

        // 滑动滤镜调整强度
        if (mSlideGpuFilterGroup != null) {
            mSlideGpuFilterGroup.setIntensity(intensity);
        }

        // 新滑动滤镜调整强度
        if (mSlideNewFilterGroup != null) {
            mSlideNewFilterGroup.setIntensity(intensity);
        }
    }

    public void enableSticker(boolean enableSticker) {
        // Enabling applies the sticker's events, face trigger and beauty override, then tells the
        // sticker group. Disabling turns off algorithms 2 and 3 and dense points, restores beauty,
        // stops audio and notifies the filter listener, and clears stored metadata last, because
        // the earlier steps read that metadata.
        filterGroup.enableSticker(enableSticker);
        if (enableSticker) {
            // 设置240帧事件
            if (mEffectInfo != null && mEffectInfo.need240Frame) {
                // Added only when the effect info asks for 240-point frames.
                algoManager.addEvent(1002);
            }

            // 每个人脸检测贴纸需要添加人脸数量检测的事件
            if (mEffectInfo != null && mEffectInfo.needTrigger > 0) {
                algoManager.setFaceTrigger(mEffectInfo.needTrigger);
            }

            // 设置贴纸美颜参数
            changeBeautifyConfig();

            mEffectFilterGroup.onStickerEnable();
        } else {
            algoManager.setAlgoEnable(2, false);

            algoManager.setAlgoEnable(3, false);

            algoManager.enable240Dense(false);

            recoverBeautifyConfig();

            mEffectFilterGroup.onStickerDisable();

            stopAudioPlayer();

            if (mEffectInfo != null) {
                notifyFilterEnable(mEffectInfo.filterEnable);
            }

            // Resets both status counters to 1 so the next sticker's preparation is tracked from
            // scratch.
            clearAllConfig();
        }
    }

    public void enableSlideFilterAnim(boolean enable) {
        if (mSlideGpuFilterGroup != null) {
            mSlideGpuFilterGroup.enableAnim(enable);
        }
    }

    public void setSkinGrindLevel(float level) {
        if (mBeautyFilter != null) {
            mBeautyFilter.setSkinGrindLevel(level);
        }
    }

    public float getSkinGrindLevel() {
        if (mBeautyFilter != null) {
            return mBeautyFilter.getSkinGrindLevel();
        }
        return 0;
    }


    public void setWhiteLevel(float level) {
        if (mBeautyFilter != null) {
            mBeautyFilter.setWhiteLevel(level);
        }
    }

    public float getWhiteLevel() {
        if (mBeautyFilter != null) {
            return mBeautyFilter.getWhiteLevel();
        }
        return 0;
    }

    public void setOnFilterChangeListener(SlideGpuFilterGroup.OnFilterChangeListener onFilterChangeListener) {
        if (mSlideGpuFilterGroup != null) {
            mSlideGpuFilterGroup.setOnFilterChangeListener(onFilterChangeListener);
        }
    }

    public void setCurFilter(String type) {
        Logger.info(TAG, "start to set Current Filter");

        if (mSlideGpuFilterGroup != null) {
            mSlideGpuFilterGroup.setCurFilter(type);
        }
    }

    public void setLutModels(List<FilterModel> filterModelList) {
        // A null or empty list is ignored; otherwise the slide GPU group is created on first use,
        // sized from the current image size and attached to the chain.
        if (filterModelList == null || filterModelList.isEmpty()) {
            Logger.warn(TAG, "setLutModels fail filterModeList is null");
            return;
        }
        if (mEnableUseLookupFilter) {
            if (mSlideGpuFilterGroup == null) {
                mSlideGpuFilterGroup = new SlideGpuFilterGroup(context);
                mSlideGpuFilterGroup.setImageSize(imageWidth, imageHeight);
                mSlideGpuFilterGroup.setScreenWidth(imageWidth);
                mSlideGpuFilterGroup.setTouchWidth(imageWidth);
                filterGroup.setSlideGpuFilterGroup(mSlideGpuFilterGroup);
            }
            mSlideGpuFilterGroup.setLutModels(filterModelList);
        } else {
            Logger.warn(TAG, "can not use slideGpuFilter : " + Build.MODEL);
        }
    }

    public void setGeneralFilter(FilterModel filterModel) {
        // A null model disables the new slide filter instead of clearing it to a default.
        if (filterModel == null) {
            Logger.info(TAG, "setGeneralFilter old effect sdk disable filter");
            mSlideNewFilterGroup.disableFilter();
        } else {
            Logger.info(TAG, "setGeneralFilter old effect sdk setGeneralFilter");
            mSlideNewFilterGroup.setFilter(filterModel);
        }
    }

    public void setGeneralTransition(FilterModel from, FilterModel to, float state) {
        // The two models and the state value are passed unchanged to the new slide group.
        Logger.info(TAG, "setGeneralTransition" + state);
        mSlideNewFilterGroup.setTransition(from, to, state);
    }

    @Override
    public AudioEncoderConfig getAudioEncoderConfig() {
        // 音频编码适配
        if (mEffectAudioPlayer != null && Build.VERSION.SDK_INT >= 16) {
            return mEffectAudioPlayer.getAudioEncoderConfig();
        }
        return null;
    }

    @Override
    public float[] getFacePoints() {
        if (mFaceLandmarkFilter != null) {
            return mFaceLandmarkFilter.getFacePoints();
        }
        return null;
    }

    /**
     * Returns a fresh copy so callers cannot change the stored report values.
     */
    public Map<String, Float> getFloatLiveReportInfo() {
        Map<String, Float> map = new HashMap<>();
        map.putAll(mReportInfoFloatMap);
        return map;
    }

    public Map<String, String> getStringLiveReportInfo() {
        Map<String, String> map = new HashMap<>();
        map.putAll(mReportInfoStringMap);
        return map;
    }

    public Map<String, Float> getFloatSeiInfo() {
        Map<String, Float> map = new HashMap<>();
        map.putAll(mSeiInfoFloatMap);
        return map;
    }

    public Map<String, String> getStringSeiInfo() {
        Map<String, String> map = new HashMap<>();
        map.putAll(mSeiInfoStringMap);
        return mSeiInfoStringMap;
    }

    public void setFaceLiftIntensity(float intensity) {
        mFaceReshapeFilter.setFaceLiftIntensity(intensity);
    }


    public float getFaceLiftIntensity() {
        return mFaceReshapeFilter.getFaceLiftIntensity();
    }

    public void setBigEyeIntensity(float intensity) {
        mFaceReshapeFilter.setBigEyeIntensity(intensity);
    }


    public float getBigEyeIntensity() {
        return mFaceReshapeFilter.getBigEyeIntensity();
    }

    public int getEffectSDKVersion() {
        int version = StickerFilterGroup.getSdkVersion();
        Logger.info(TAG, "getEffectSDKVersion: " + version);
        return version;
    }

    public FilterModel getCurFilterModel() {
        // Null until setLutModels has created the slide GPU group.
        return mSlideGpuFilterGroup != null ? mSlideGpuFilterGroup.getCurFilterModel() : null;
    }

    public void setFilterStatusListener(FilterStatusListener filterStatusListener) {
        mFilterStatusListener = filterStatusListener;
    }

    private void releaseStickerResources() {
        // Also stops the audio player and drops its reference.
        Logger.info(TAG, "releaseStickerResources ");
        mEffectFilterGroup.releaseResources();
        stopAudioPlayer();
    }

    private void notifyFilterEnable(boolean enable) {
        // Locks this, not dataLock; onEffectInfo calls it while holding dataLock, so any code
        // taking both locks must take dataLock first.
        synchronized (this) {
            if (mFilterStatusListener != null) {
                Logger.info(TAG, "notifyFilterEnable: " + enable);
                mFilterStatusListener.onFilterEnable(enable);
            }
        }
    }

    private void setFaceLandmark(ArrayList<IFaceDetector.FaceAttribute> faceLandmark, int frameWidth, int frameHeight) {
        // The sticker group gets the output size, the reshape filter the camera frame size, and
        // the landmark filter 0 x 0.
        mEffectFilterGroup.setFaceAttributes(faceLandmark, imageWidth, imageHeight);

        // The cast must match the filter built in the constructor, or it throws
        // ClassCastException.
        if (mUseNewFaceReshapeFilter) {
            ((NewFaceReshapeFilter) mFaceReshapeFilter).setFaceAttributes(faceLandmark, frameWidth, frameHeight);
        } else {
            ((OldFaceReshapeFilter) mFaceReshapeFilter).setFaceAttributes(faceLandmark, frameWidth, frameHeight);
        }

        mFaceLandmarkFilter.setFaceAttributes(faceLandmark, 0, 0);

    }

    private void setHandLandmark(ArrayList<IGestureDetector.HandAttribute> handLandmarkList, int width, int height) {
        mEffectFilterGroup.setHandAttributes(handLandmarkList, width, height);
    }

    private void setImageSegment(IImageSegmenter.ImageSegmentAttribute imageSegment, int width, int height) {
        mEffectFilterGroup.setImageSegment(imageSegment, width, height);

    }

    private void clearAllConfig() {
        // Only sticker metadata and the two statuses are reset; material, the current path and the
        // client callback stay as they are.
        synchronized (dataLock) {
            mBaseInfo = null;
            mMusicInfo = null;
            mEffectInfo = null;
            mSaveBeautifyConfig = null;
            mBeautifyInfo = null;
            mBodySegmentInfo = null;
            mDownLoadBodySegmentStatus.set(1);
            mPrePareStatus.set(1);
        }
    }

    private void changeBeautifyConfig() {
        // Snapshots the user's current values before applying the sticker's values. Example: a
        // user skin grind of 0.3 and a sticker value of 0.8 gives a snapshot of 0.3, the filter
        // runs at 0.8, and recoverBeautifyConfig puts back 0.3.
        Logger.info(TAG, "changeBeautifyConfig");
        synchronized (dataLock) {

            if (mBeautifyInfo != null && mBeautifyInfo.needChangeBeauty) {
                Logger.info(TAG, "need changeBeautifyConfig");
                mSaveBeautifyConfig = new BeautyParams();
                mSaveBeautifyConfig.openFaceLift = isOpenFaceLift();
                mSaveBeautifyConfig.bigEyeIntensity = getBigEyeIntensity();
                mSaveBeautifyConfig.faceLiftIntensity = getFaceLiftIntensity();
                mSaveBeautifyConfig.skinGrindLevel = getSkinGrindLevel();
                mSaveBeautifyConfig.whiteLevel = getWhiteLevel();

                openFaceLift(true);
                setFaceLiftIntensity(mBeautifyInfo.faceLiftIntensity);
                setBigEyeIntensity(mBeautifyInfo.bigEyeIntensity);
                setFaceLiftIntensity(mBeautifyInfo.faceLiftIntensity);
                setWhiteLevel(mBeautifyInfo.whiteLevel);
                setSkinGrindLevel(mBeautifyInfo.skinGrindLevel);
            }
        }
    }

    private void recoverBeautifyConfig() {
        // Restores only if a snapshot was taken, so stickers without a beauty override leave user
        // settings alone.
        synchronized (dataLock) {
            Logger.info(TAG, "recoverBeautifyConfig");
            if (mBeautifyInfo != null && mBeautifyInfo.needChangeBeauty && mSaveBeautifyConfig != null) {
                Logger.info(TAG, "need recoverBeautifyConfig");
                openFaceLift(mSaveBeautifyConfig.openFaceLift);
                setFaceLiftIntensity(mSaveBeautifyConfig.faceLiftIntensity);
                setBigEyeIntensity(mSaveBeautifyConfig.bigEyeIntensity);
                setFaceLiftIntensity(mSaveBeautifyConfig.faceLiftIntensity);
                setWhiteLevel(mSaveBeautifyConfig.whiteLevel);
                setSkinGrindLevel(mSaveBeautifyConfig.skinGrindLevel);
            }
        }
    }

    private void startAudioPlayer() {
        if (mEffectAudioPlayer != null && Build.VERSION.SDK_INT >= 16) {
            mEffectAudioPlayer.start(true);
        }
    }

    private void stopAudioPlayer() {
        // The reference is dropped even below API level 16, where stop is not called.
        if (mEffectAudioPlayer != null) {
            if (Build.VERSION.SDK_INT >= 16) {
                mEffectAudioPlayer.stop();
            }
            mEffectAudioPlayer = null;
        }
    }

    /**
     * Static form of getEffectSDKVersion, usable without an engine instance.
     */
    public static int getEffectSdkVersion() {
        Logger.info("EffectEngineV1", "getEffectSdkVersion");
        return StickerFilterGroup.getSdkVersion();
    }

    /**
     * 音频切帧适配
     */
    @Override
    public void setAudioCallback(final AudioFrameCallback callback) {
        Logger.info(TAG, "setAudioCallback ");
        if (Build.VERSION.SDK_INT >= 16) {
            if (mEffectAudioPlayer != null) {
                mEffectAudioPlayer.setAudioCallback(callback);
            }
        }
    }

    /**
     * Touch events reach only the slide GPU group, and only after setLutModels created it.
     */
    public void handleSlideEvent(MotionEvent event) {
        if (mSlideGpuFilterGroup != null) {
            mSlideGpuFilterGroup.onTouchEvent(event);
        }
    }

    public void openFaceLandmark(boolean open) {
        filterGroup.openFaceLandmark(open);
    }

}

/*
 * Names finer thread categories, with each constant pairing a parent ThreadBiz with a short label
 * returned by getName. Several constants share a parent, and a parent's constants are not always
 * adjacent, so grouping must go through getParent rather than declaration order.
 */
package com.valdanor.pinduoduo.threadpool;

import androidx.annotation.NonNull;

/**
 * 细化线程业务定义，{@link ThreadBiz}下的一级分类
 */
public enum SubThreadBiz {
    /**
     * Each label is set by hand and often differs from the constant name, so PowerStats reports
     * "PwSt".
     */
    PowerStats(ThreadBiz.CS, "PwSt"),
    Location(ThreadBiz.HX, "Location"),
    AutoCleaner(ThreadBiz.HX, "AtClnr"),
    Event(ThreadBiz.CS, "Event"),
    EventDB(ThreadBiz.CS, "EventDB"),
    /**
     * AVSDK entries start here and run to CameraReporter. ImageQualityDetector,
     * GiftMediaCodecVDecode and GiftMediaCodecADecode near the end also belong to AVSDK.
     */
    CellularNetwork(ThreadBiz.AVSDK, "CelluNW"),
    AudioEngine(ThreadBiz.AVSDK, "AudioEngine"),
    RTC(ThreadBiz.AVSDK, "RTC"),
    RTCAudio(ThreadBiz.AVSDK, "RTCAdo"),
    PlayerSdk(ThreadBiz.AVSDK, "PlySDK"),
    PlayerRelease(ThreadBiz.AVSDK, "PlyRelease"),
    Paphos(ThreadBiz.AVSDK, "Paphos"),
    VideoFilterLoader(ThreadBiz.AVSDK, "VFL"),
    AVCpu(ThreadBiz.AVSDK, "cpu"),
    CameraContext(ThreadBiz.AVSDK, "CameCtx"),
    AudioEncoderAndMuxerProcessor(ThreadBiz.AVSDK, "AEMP"),
    VideoEncodePreprocessor(ThreadBiz.AVSDK, "VEPP"),
    SoftVideoEncoder(ThreadBiz.AVSDK, "SVEncoder"),
    GiftMediaCodecDecode(ThreadBiz.AVSDK, "GMCDecode"),
    Rdnotify(ThreadBiz.AVSDK, "Rdnotify"),
    BackGroundController(ThreadBiz.AVSDK, "BGController"),
    AACRecorderImpl(ThreadBiz.AVSDK, "AACRecorder"),
    ReportManager(ThreadBiz.AVSDK, "RepManager"),
    VideoSoftEncoder(ThreadBiz.AVSDK, "VSEncoder"),
    PlayerVideoRender(ThreadBiz.AVSDK, "PlayerVideo"),
    BaseMediaEncoder(ThreadBiz.AVSDK, "BMEncdr"),
    RecoderGLRender(ThreadBiz.AVSDK, "RGLRdr"),
    MediaCodecAudioEncoder(ThreadBiz.AVSDK, "MCAEdr"),
    MediaAudioEncoder(ThreadBiz.AVSDK, "MAEdr"),
    GLTextureView(ThreadBiz.AVSDK, "GLTV"),
    SystemAudioCapture(ThreadBiz.AVSDK, "SACptr"),
    AudioPlay(ThreadBiz.AVSDK, "APly"),
    // 直播推流心跳
    LivePushHeartbeat(ThreadBiz.AVSDK, "LPHb"),
    LivePushHWEncoder(ThreadBiz.AVSDK, "LPHWE"),
    LivePushSoftEncoder(ThreadBiz.AVSDK, "LPSE"),
    LivePushEncoderGLRender(ThreadBiz.AVSDK, "LPEGLR"),
    PlayerPreloader(ThreadBiz.AVSDK, "PlyPrl"),
    // 相机上下文上报
    CameraReporter(ThreadBiz.AVSDK, "CameRep"),
    /**
     * Sagera also parents VideoDecoder and LiveVideoPublish further down.
     */
    SageraEdit(ThreadBiz.Sagera, "SgEdit"),
    StartUpComponentComplete(ThreadBiz.Startup, "CompComplet"),
    StartUpSingle(ThreadBiz.Startup, "StartUpSingle"),
    RocketTaskDispatcher(ThreadBiz.Startup, "RTDispatcher"),
    RocketCheckMainThreadDispatcher(ThreadBiz.Startup, "RCMTDispatcher"),
    Base(ThreadBiz.Effect, "Base"),
    Face(ThreadBiz.Effect, "Face"),
    Segment(ThreadBiz.Effect, "Segment"),
    Gesture(ThreadBiz.Effect, "Gesture"),
    PhotoTag(ThreadBiz.Effect, "PhotoTag"),
    FaceSwap(ThreadBiz.Effect, "FaceSwap"),
    SegmentHead(ThreadBiz.Effect, "SgHead"),
    SegmentBody(ThreadBiz.Effect, "SgBody"),
    EffectDownload(ThreadBiz.Effect, "EfDld"),
    EffectNativeMonitor(ThreadBiz.Effect, "EfNM"),
    /**
     * Network also parents GalerieUpload, GaleriePartTask, Pquic, QuickCall and Pnet later in the
     * list.
     */
    IrisCall(ThreadBiz.Network, "IrisCall"),
    IrisChain(ThreadBiz.Network, "IrisChain"),
    IrisDispatcher(ThreadBiz.Network, "IrisDisp"),
    IrisMultiPointOutputStream(ThreadBiz.Network, "IrisMPOS"),
    IrisRemit(ThreadBiz.Network, "IrisRemit"),
    IrisWorker(ThreadBiz.Network, "IrisWorker"),
    SimpleHTTPD(ThreadBiz.Network, "SimpleHTTPD"),
    // AsyncRunner相关线程
    AsyncRunner(ThreadBiz.Network, "AsyncRunner"),
    NetBase(ThreadBiz.Network, "NetBase"),
    HybridCallNative(ThreadBiz.Uno, "HybridCN"),
    V8Runtime(ThreadBiz.Uno, "V8Runtime"),
    JsApiWorker(ThreadBiz.Uno, "JsApi"),
    MecoDexOptimizer(ThreadBiz.Meco, "DexOptimizer"),
    MecoCompUpdate(ThreadBiz.Meco, "CompUpdate"),
    InitMeco(ThreadBiz.Meco, "InitMeco"),
    /**
     * CS children are spread out: PowerStats, Event and EventDB at the top, these two, and then
     * CsPush, MarketPush, Au and DynamicWP.
     */
    FloatWindow(ThreadBiz.CS, "FloatWindow"),
    HideStateChecker(ThreadBiz.CS, "HSC"),
    VitaManager(ThreadBiz.BS, "VitaManager"),
    VitaFetcher(ThreadBiz.BS, "VitaFetcher"),
    MangoFetcher(ThreadBiz.BS, "MangoFetcher"),
    VitaFsOperation(ThreadBiz.BS, "VitaFsOpera"),
    GalerieUpload(ThreadBiz.Network, "GlrUpload"),
    GaleriePartTask(ThreadBiz.Network, "GlrPartTask"),
    /**
     * Labels need not echo the constant name; these three report IPCIvS, IPCIvC and IPCBSr.
     */
    SylaDorS(ThreadBiz.BS, "IPCIvS"),
    SylaDorC(ThreadBiz.BS, "IPCIvC"),
    SylaDorBindService(ThreadBiz.BS, "IPCBSr"),
    /**
     * Labels may repeat wording used under other parents, as with Worker here and IrisWorker under
     * Network; nothing in this enum enforces unique labels.
     */
    PapmWorker(ThreadBiz.Papm, "Worker"),
    PapmCaton(ThreadBiz.Papm, "Caton"),
    PapmLeak(ThreadBiz.Papm, "Leak"),
    Pquic(ThreadBiz.Network, "Pquic"),
    LiveAPM(ThreadBiz.Live, "LiveAPM"),
    CsPush(ThreadBiz.CS, "Push"),
    MarketPush(ThreadBiz.CS, "MPush"),
    Oksp(ThreadBiz.STG, "Oksp"),
    QuickCall(ThreadBiz.Network, "QuickCall"),
    ImageSearchCapture(ThreadBiz.Search, "capture"),
    VideoDecoder(ThreadBiz.Sagera, "VideoDecoder"),
    ChatTriggerSync(ThreadBiz.Chat, "TSync"),
    ChatSyncTask(ThreadBiz.Chat, "SyncTask"),
    ChatMSQueue(ThreadBiz.Chat, "MSQ"),
    ChatMSQPrepare(ThreadBiz.Chat, "MSQPrepare"),
    PopupDetector(ThreadBiz.Popup, "Detect"),
    PopupOperation(ThreadBiz.Popup, "Opera"),
    MediaDrm(ThreadBiz.SECURE,"MediaDrm"),
    Test(ThreadBiz.Test,"Test"),
    Au(ThreadBiz.CS, "Au"),
    Pnet(ThreadBiz.Network, "Pnet"),
    PxqCommon(ThreadBiz.PXQ, "PxqC"),
    MooreCommon(ThreadBiz.Moore, "MorC"),
    LivePref(ThreadBiz.Moore, "LivePref"),
    ImageDiskCache(ThreadBiz.Image, "ImgDkC"),
    ImageSource(ThreadBiz.Image, "ImgSrc"),
    ImageLocalDns(ThreadBiz.Image, "ImgDns"),
    SKIN(ThreadBiz.IME, "SKIN"),
    /**
     * Four constants sit under ThreadBiz.Reserved and are told apart only by label.
     */
    Reserved(ThreadBiz.Reserved, "SubReserved"),
    ReservedIo(ThreadBiz.Reserved, "Io"),
    ReservedCompute(ThreadBiz.Reserved, "Compute"),
    ReservedSched(ThreadBiz.Reserved, "Sched"),
    AlmightySingleEvent(ThreadBiz.Almighty, "AlmightySE"),
    DynamicWP(ThreadBiz.CS, "DynamicWP"),
    ImageQualityDetector(ThreadBiz.AVSDK,"IQDtr"),
    LiveVideoPublish(ThreadBiz.Sagera,"LiveVideoPublish"),
    GiftMediaCodecVDecode(ThreadBiz.AVSDK, "GMCVDecode"),
    GiftMediaCodecADecode(ThreadBiz.AVSDK, "GMCADecode"),
    LegoCallNative(ThreadBiz.Lego,"LegoCN"),
    /**
     * ordinal() follows declaration order, so adding constants at the end keeps the ordinal of
     * every existing one, while inserting them earlier shifts the ordinals.
     */
    LegoLoad(ThreadBiz.Lego,"LegoLoad");

    @NonNull
    private final String name;
    @NonNull
    private final ThreadBiz parent;

    /**
     * Both arguments are marked NonNull but not checked; every constant above passes a ThreadBiz
     * constant and a string literal.
     */
    SubThreadBiz(@NonNull ThreadBiz parent, @NonNull String name) {
        this.parent = parent;
        this.name = name;
    }

    @NonNull
    public String getName() {
        return name;
    }

    /**
     * For example, LegoLoad.getParent() returns ThreadBiz.Lego and ReservedIo.getParent() returns
     * ThreadBiz.Reserved.
     */
    @NonNull
    public ThreadBiz getParent() {
        return parent;
    }
}

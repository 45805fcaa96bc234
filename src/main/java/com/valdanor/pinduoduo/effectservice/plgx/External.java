/*
 * Gathers the effect layer's platform services behind one shared object, External.instance, whose
 * accessors each return the get() value of a Supplier held in externalServices. Each Supplier is
 * made by Suppliers.memoize around a no-argument constructor, and the accessors only call get(),
 * so when a service object is created and reused is up to those Suppliers. MMKV and newCmt differ:
 * they construct a new wrapper from their argument on every call. Because External extends
 * PlatformExternal, the same instance also offers httpCall().
 */
package com.valdanor.pinduoduo.effectservice.plgx;

import com.valdanor.pinduoduo.effect.e_component.domain.Domain;
import com.valdanor.pinduoduo.effect.e_component.utils.Suppliers;
import com.valdanor.pinduoduo.effect.e_component.utils.Supplier;
import com.valdanor.pinduoduo.effectservice.plgx.download.IQuickCall;

@Domain(
        author = "云雀"
)
public final class External extends PlatformExternal {

    /**
     * Created when the class initialises. It is the only instance this file creates, so callers
     * who use it share one externalServices and one set of Suppliers.
     */
    public static final External instance = new External();

    /**
     * Public and nested, so its Supplier fields can be reached directly as
     * instance.externalServices.x as well as through the accessor methods below.
     */
    public static class ExternalServices {
        public final Supplier<EGoku> goku = Suppliers.memoize(EGoku::new);
        public final Supplier<ELogger> logger = Suppliers.memoize(ELogger::new);
        public final Supplier<EAppTool> appTool = Suppliers.memoize(EAppTool::new);
        public final Supplier<EJsonUtil> jsonUtil = Suppliers.memoize(EJsonUtil::new);
        public final Supplier<ECollectionUtil> collectionUtil = Suppliers.memoize(ECollectionUtil::new);
        public final Supplier<EDownloader> downloader = Suppliers.memoize(EDownloader::new);
        public final Supplier<ESchedulers> scheduler = Suppliers.memoize(ESchedulers::new);
        public final Supplier<ETimeStamp> timeStamp = Suppliers.memoize(ETimeStamp::new);
        public final Supplier<EConfiguration> configuration = Suppliers.memoize(EConfiguration::new);
        public final Supplier<EAb> ab = Suppliers.memoize(EAb::new);
        public final Supplier<ENetworkParam> networkParam = Suppliers.memoize(ENetworkParam::new);
        public final Supplier<EStorage> storage = Suppliers.memoize(EStorage::new);
        public final Supplier<ECmt> cmt = Suppliers.memoize(ECmt::new);
        public final Supplier<EPMM> pmm = Suppliers.memoize(EPMM::new);
        public final Supplier<EUser> user = Suppliers.memoize(EUser::new);
        public final Supplier<ENorreVex> norreVex = Suppliers.memoize(ENorreVex::new);
        /**
         * ETimeoutHandler::new leaves notifier unset, so start on this handler needs setNotifier
         * first; createTimeoutNotifier builds a separate handler that is ready to use.
         */
        public final Supplier<ETimeoutHandler> timeoutHandler = Suppliers.memoize(ETimeoutHandler::new);
        public final Supplier<EMediaCore> mediaCore = Suppliers.memoize(EMediaCore::new);
        public final Supplier<EGlideUtils> glideUtils = Suppliers.memoize(EGlideUtils::new);
        public final Supplier<EThreadV2> threadV2 = Suppliers.memoize(EThreadV2::new);
        public final Supplier<EScreenUtils> screenUtil = Suppliers.memoize(EScreenUtils::new);
        public final Supplier<EVita> vita = Suppliers.memoize(EVita::new);
        /**
         * EQuickCall::new yields an instance with a null builder. Callers first call ofSDK on it,
         * which returns a fresh EQuickCall whose builder is set.
         */
        public final Supplier<IQuickCall> quickCall = Suppliers.memoize(IQuickCall.EQuickCall::new);
        public final Supplier<EDynamicFeatureManager> dynamicFeatureManager = Suppliers.memoize(EDynamicFeatureManager::new);
    }

    /**
     * Created once per External object, and every Supplier-backed accessor reads from this field.
     */
    public final ExternalServices externalServices = new ExternalServices();

    /**
     * 创建指定 id 的 EMMKV
     */
    public EMMKV MMKV(String mmkvId) {
        // Builds a new EMMKV on every call, so two calls with the same id give two separate
        // wrapper objects.
        return new EMMKV(mmkvId);
    }

    /**
     * 对接 goku
     */
    public EGoku goku() {
        return externalServices.goku.get();
    }

    /**
     * 日志实现
     */
    public ELogger logger() {
        return externalServices.logger.get();
    }

    /**
     * 对接 app 工具类
     */
    public EAppTool appTool() {
        return externalServices.appTool.get();
    }

    /**
     * json序列化与反序列化工具
     */
    public EJsonUtil jsonUtil() {
        return externalServices.jsonUtil.get();
    }

    /**
     * 对接 collection 工具类
     */
    public ECollectionUtil collectionUtil() {
        return externalServices.collectionUtil.get();
    }

    /**
     * 文件下载能力
     */
    public EDownloader downloader() {
        return externalServices.downloader.get();
    }

    /**
     * 线程调度能力
     */
    public ESchedulers scheduler() {
        return externalServices.scheduler.get();
    }

    public ETimeStamp timeStamp() {
        return externalServices.timeStamp.get();
    }

    /**
     * 配置能力
     */
    public EConfiguration configuration() {
        return externalServices.configuration.get();
    }

    public EAb ab() {
        return externalServices.ab.get();
    }

    /**
     * network 参数
     */
    public ENetworkParam networkParam() {
        return externalServices.networkParam.get();
    }

    /**
     * 对接存储工具
     */
    public EStorage storage() {
        return externalServices.storage.get();
    }

    public ECmt cmt() {
        return externalServices.cmt.get();
    }

    /**
     * 对接性能监控组件
     */
    public EPMM pmm() {
        return externalServices.pmm.get();
    }

    /**
     * 用户信息
     */
    public EUser user() {
        return externalServices.user.get();
    }

    /**
     * 动态 so 加载能力
     */
    public ENorreVex norreVex() {
        return externalServices.norreVex.get();
    }

    /**
     * 超时处理
     */
    public ETimeoutHandler timeOutHandler() {
        return externalServices.timeoutHandler.get();
    }

    /**
     * 媒体能力
     */
    public EMediaCore mediaCore() {
        return externalServices.mediaCore.get();
    }

    /**
     * 对接图片加载工具
     */
    public EGlideUtils glideUtils() {
        return externalServices.glideUtils.get();
    }

    /**
     * EThreadV2 has no fields, so one shared instance serves all callers alike.
     */
    public EThreadV2 threadV2() {
        return externalServices.threadV2.get();
    }

    /**
     * Like MMKV, this builds a fresh ECMTWrapper from the key on each call instead of going
     * through a Supplier.
     */
    public ECMTWrapper newCmt(int cmtKey) {
        return new ECMTWrapper(cmtKey);
    }

    public EScreenUtils screenUtil() {
        return externalServices.screenUtil.get();
    }

    public EVita vita() {
        return externalServices.vita.get();
    }

    public IQuickCall quickCall() {
        return externalServices.quickCall.get();
    }

    public EDynamicFeatureManager dynamicFeatureManager() {
        return externalServices.dynamicFeatureManager.get();
    }
}

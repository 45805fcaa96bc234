package app.registry;

import android.app.Application;

import com.google.gson.Gson;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Hands out what the @ProviderFor methods provide, to the @Inject fields and setters that the
 * injector helpers fill. Each getter names its provider class and method; the result is typed by
 * the caller's field or parameter. A provider that is not in the build gives null.
 */
public final class ServiceLocator {

    private ServiceLocator() {
    }

    public static Application getApplication() {
        return Providers.provide("com.valdanor.kuaituantuan.KttApplication", "instance");
    }

    public static Gson getGson() {
        return Providers.provide("app.gson.GsonHolder", "getGson");
    }

    /** ContextLifecycleCallbacks: the safe mode. */
    public static <T> T getCommonService() {
        return Providers.provide("app.safemode.SafeModeImpl", "provide");
    }

    /** SafeModeTestApi: the safe-mode test switches. */
    public static <T> T getCaptureService() {
        return Providers.provide("app.safemode.SafeModeTestImpl", "provide");
    }

    /** SessionManager: the home page's session and top activity. */
    public static <T> T getHomeApi() {
        return Providers.provide("com.valdanor.kuaituantuan.home.HomeApiImpl", "getInstance");
    }

    /** StartupMonitor: the launch reporter. */
    public static <T> T getHomeService() {
        return Providers.provide("com.valdanor.kuaituantuan.home.LaunchReporter", "getInstance");
    }

    /** SceneStore: the cloud-stored scene values. */
    public static <T> T getCloudStorage() {
        return Providers.provide("com.valdanor.kuaituantuan.aop.impl.KttCloudStorage", "getStorage");
    }

    /** NoticeDataSource: the chat users' information. */
    public static <T> T getUserInfoService() {
        return Providers.provide("com.xm.ktt.userinfo.UserInfoServiceImpl", "getInstance");
    }

    /** HomeDataSource: the notices and the bound mobile number. */
    public static <T> T getNoticeService() {
        return Providers.provide("app.home.HomeNoticeRepository", "getInstance");
    }

    /** UserSession: the signed-in seller. */
    public static <T> T getUserService() {
        return Providers.provide("com.xm.kuaituantuan.groupbuy_common.KttUserServiceImpl", "provideService");
    }

    /** GroupBuyHelper. */
    public static <T> T getGroupBuyHelper() {
        return Providers.provide("com.xm.kuaituantuan.groupbuy_common.KttGroupBuyHelper", "getInstance");
    }

    /** ShareService. */
    public static <T> T getShareService() {
        return Providers.provide("com.valdanor.pinduoduo.tiny.share.ShareServiceImpl", "provide");
    }

    /** MiniProgramService: opens the WeChat mini program. */
    public static <T> T getTinyShareService() {
        return Providers.provide("app.callback.MiniProgramLauncher", "getInstance");
    }

    /** IWXAPI: the WeChat API. */
    public static <T> T getWxApi() {
        return Providers.provide("app.log2.WxApiProvider", "getWxApi");
    }

    /** AppConfig2: the user agent and web settings. */
    public static <T> T getStorageService() {
        return Providers.provide("app.init2.UserAgentProvider", "getInstance");
    }

    /** ILoginUserService: the signed-in user's uin. */
    public static <T> T getLoginService() {
        return Providers.provide("com.valdanor.kuaituantuan.user.info.impl.LoginUserServiceImpl", "getInstance");
    }

    /** PatchListener: the patch upgrade listener. */
    public static <T> T getPatchListener() {
        return Providers.provide("com.valdanor.kuaituantuan.tinker.KttPatchUpgradeListenerImpl", "provideInstance");
    }

    /** PublishApi: the goods publisher. */
    public static <T> T getPublishService() {
        return Providers.provide("com.valdanor.kuaituantuan.goods_publish.KttPublishService", "provideService");
    }

    /** PushService: the vendor push client. */
    public static <T> T getAiService() {
        return Providers.provide("push.xiaomi.XiaomiPushService", "create");
    }

    /** XlogUploader: uploads the log files. */
    public static <T> T getAccountService() {
        return Providers.provide("logging2.XlogUploader2", "getInstance");
    }

    /** Looper: the web pages' compute thread ("computeLooper"). */
    public static <T> T getWebLooper() {
        return Providers.provide("com.valdanor.kuaituantuan.webview.WebViewProviders", "getComputeLooper");
    }

    /** ViewFactory: creates the hybrid web view ("hybridWebView"). */
    public static <T> T getWebViewConfig() {
        return Providers.provide("com.valdanor.kuaituantuan.webview.WebViewProviders", "createHybridWebView");
    }

    /** The OkHttp interceptors that the providers add to every client. */
    public static <T> Set<T> getPreloadSet() {
        Set<T> interceptors = new LinkedHashSet<>();
        T interceptor = Providers.provide("app2.NetworkModule", "provideHttpClient");
        if (interceptor != null) {
            interceptors.add(interceptor);
        }
        return interceptors;
    }
}

/*
 * Supplies the upload component's settings by implementing UploadConfig. Most answers depend on
 * whether KttAppInfo reports a test server, or come from the login session, device info and build
 * info. Construction calls EnvInjector.injectConfig, which first stores the AppConfig2 from
 * ServiceLocator in config and then runs initHooks, so config is assigned before any getter can be
 * called. Upload statistics and errors go to a new ReportDelegate created on each getListener
 * call.
 */
package app2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.info.AppBuildInfo2;
import app.info.KttAppInfo;
import app.info.LoginSession;

import com.valdanor.kuaituantuan.common.base.AppContextHolder;
import com.valdanor.pinduoduo.basekit.http.dns.HttpDns;
import com.valdanor.pinduoduo.common.upload.constants.UploadFileConstant;

import app.config.AppConfig2;

import me.ele.lancet.base.annotations.Inject;

import okhttp3.Dns;

import platform.adapters.SecureUtils;

import upload2.UploadConfig;
import upload2.UploadInfo;
import upload2.UploadStatsListener;

public class AppEnvConfig implements UploadConfig {
    /**
     * Assigned during construction by EnvInjector through setConfig; getSignature reads it, so it
     * relies on that injection having run.
     */
    @Inject
    public AppConfig2 config;
    
    /**
     * Injection runs inside the constructor, so a plain new AppEnvConfig() already has config set
     * when it returns.
     */
    public AppEnvConfig() {
        EnvInjector.injectConfig(this);
    }
    
    public final void initHooks() {
    }
    
    public static void runInit(AppEnvConfig instance) {
        instance.initHooks();
    }
    
    public static void setConfig(AppEnvConfig instance, AppConfig2 config) {
        instance.config = config;
    }
    
    @Override
    public UploadStatsListener getListener() {
        return new ReportDelegate();
    }
    
    @Override
    public UploadInfo getSpec() {
        // A fresh anonymous UploadInfo is built per call, and each of its getters calls
        // isTestServer again, so its answers follow the current server setting rather than the one
        // at creation.
        return new UploadInfo() {
            @Override
            public
            @NonNull
            String getBizName() {
                return KttAppInfo.isTestServer() ? "files.staging.example" : "files.prod.example";
            }

            @Override
            public
            @NonNull
            String getFilePath() {
                return KttAppInfo.isTestServer() ? "api.staging.example" : "api.prod.example";
            }

            @Override
            public String getToken() {
                return KttAppInfo.isTestServer() ? "api.staging.example" : "api.prod.example";
            }
        };
    }
    
    @Override
    public String getFileName() {
        return SecureUtils.getDeviceInfo(AppContextHolder.getContext());
    }
    
    @Override
    public String getBucket() {
        return LoginSession.getAccessToken();
    }
    
    @Override
    public UploadFileConstant.UploadPathEnvironment getEnvironment() {
        return UploadFileConstant.UploadPathEnvironment.DEFAULT_ENVIRONMENT;
    }
    
    @Override
    public int getMaxRetry() {
        return 0;
    }
    
    @Override
    @Nullable
    public Dns getResponse() {
        // A new HttpDns is created on each call; although the contract is @Nullable, this
        // implementation never returns null.
        return new HttpDns();
    }
    
    @Override
    public boolean isCompressed() {
        // Compression is turned on only when running against the test server.
        return KttAppInfo.isTestServer();
    }
    
    @Override
    public boolean isResumable() {
        return false;
    }
    
    @Override
    public String getSignature() {
        // Throws NullPointerException if config was never assigned, since the call goes straight
        // through the field.
        return config.getSignature();
    }
    
    @Override
    public String getUploadUrl() {
        return "3";
    }
    
    @Override
    public String getRegion() {
        return AppBuildInfo2.getRealVersionName();
    }
}

/*
 * Provides one process-wide upload entry point whose single instance, built lazily through
 * InstanceHolder2, holds an UploadConfig that supplies the upload URL, retry count, compression
 * flag and bucket. Each upload method stamps those values onto the caller's task through
 * initRequest and hands it to the UploadManager singleton for a file, image or video upload,
 * either synchronously or asynchronously. Construction runs GalerieServiceInitializer, so a config
 * is resolved before any upload call can reach the instance. Cancellation goes to UploadManager,
 * and DNS lookup goes to the current config.
 */
package com.valdanor.pinduoduo.common.upload.task;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.common.upload.constants.UploadFileConstant;

import upload2.UploadConfig;
import upload2.UploadInfo;
import upload2.UploadStatsListener;
import galerie.upload.GalerieThreadManager;
import upload.ImageUploadTask;
import upload.UploadTask;
import upload.ImageUploadResponse;
import upload.UploadRequest;
import upload.UploadManager;

import okhttp3.Dns;

@Keep
public class GalerieService {

    private static final String TAG = "Galerie.Upload.GalerieService";
    public static final int PUBLIC_NETWORK = 0;
    public static final int OFFICE_NETWORK = 1;

    public static final String APPID_B = "4";
    public static final String APPID_C = "3";
    public static final String APPID_OTHERS = "10";

    /**
     * Current upload config. It is read on every upload and DNS call, replaced by
     * setGalerieInnerImpl, and non-null once initCallbackInstance has run.
     */
    private UploadConfig innerImpl;

    private String appId;
    private boolean isDebug;
    private int networkEnvironment;
    private Dns dns;
    /**
     * Optional config class that initCallbackInstance instantiates; while it is null,
     * DefaultInnerImpl is installed instead.
     */
    private static Class<? extends UploadConfig> realCallBackClass = null;
    /**
     * Private, so the only instance is the one InstanceHolder2 creates; all initialization runs
     * here, before that instance is published.
     */
    private GalerieService() {
        GalerieServiceInitializer.initialize(this);

    }

    /**
     * Called by GalerieServiceInitializer. Resets appId, the debug flag and the network
     * environment to defaults, resolves the initial config, then starts the upload thread manager.
     */
    final void initFields() {
        appId = APPID_C;
        isDebug = false;
        networkEnvironment = PUBLIC_NETWORK;
        initCallbackInstance();
        GalerieThreadManager.getInstance().init();
    }

    /**
     * Does nothing if a config is already set. Otherwise it creates realCallBackClass through its
     * no-argument constructor, and any exception is only logged. The finally block installs
     * DefaultInnerImpl whenever no instance resulted, so innerImpl is non-null on return.
     */
    private void initCallbackInstance() {
        if (this.innerImpl == null) {
            try {
                if (realCallBackClass != null) {
                    this.innerImpl = realCallBackClass.newInstance();
                }
                if (this.innerImpl != null) {
                    // Logs the upload URL, retry count and compression flag of the created config.
                    Logger.i(TAG, "C impl success, appId:%s, networkEnvironment:%d, isDebug:%b",
                            this.innerImpl.getUploadUrl(),
                            this.innerImpl.getMaxRetry(),
                            this.innerImpl.isCompressed());
                    if (this.innerImpl.getResponse() != null) {
                        Logger.i(TAG, "C dns success");
                    }
                }
            } catch (Exception e) {
                Logger.i(TAG, e.toString());
            } finally {
                if (this.innerImpl == null) {
                    this.innerImpl = new DefaultInnerImpl();
                    Logger.i(TAG, "use default impl");
                }
            }
        }
    }

    public void asyncUpload(@NonNull UploadTask fileTask) {
        UploadManager.getInstance().asyncUploadFile(wrapFileRequest(fileTask));
    }

    public String syncUpload(@NonNull UploadTask fileTask) {
        return UploadManager.getInstance().syncUploadFile(wrapFileRequest(fileTask));
    }

    public void asyncUpload(@NonNull ImageUploadTask imageTask) {
        UploadManager.getInstance().asyncUploadImage(wrapImageRequest(imageTask));
    }

    public ImageUploadResponse syncUpload(@NonNull ImageUploadTask imageTask) {
        return UploadManager.getInstance().syncUploadImage(wrapImageRequest(imageTask));
    }

    public void asyncVideoUpload(@NonNull UploadTask videoTask) {
        UploadManager.getInstance().asyncUploadVideo(wrapFileRequest(videoTask));
    }

    public void asyncVideoFlowUpload(@NonNull UploadTask videoTask) {
        UploadManager.getInstance().asyncUploadVideoFlow(wrapFileRequest(videoTask));
    }

    /**
     * 取消上传
     */
    public boolean cancelAsyncUpload(@NonNull UploadRequest request) {
        return UploadManager.getInstance().cancelAsync(request);
    }

    public boolean cancelSyncUpload(@NonNull UploadRequest request) {
        return UploadManager.getInstance().cancelSync(request);
    }

    /**
     * Returns the config's Dns when there is one and the system resolver otherwise, so callers
     * never get null.
     */
    public Dns getDns() {
        if(getGalerieInnerImpl().getResponse() == null){
            return Dns.SYSTEM;
        }
        return getGalerieInnerImpl().getResponse();
    }

    @NonNull
    public UploadConfig getGalerieInnerImpl() {
        return this.innerImpl;
    }

    /**
     * A null argument is ignored, and the previous config stays in place.
     */
    public void setGalerieInnerImpl(@NonNull UploadConfig impl) {
        if (impl != null) {
            this.innerImpl = impl;
            Logger.i(TAG, "set impl not null, appId : %s, networkEnvironment : %d, isDebug : %b",
                    impl.getUploadUrl(),
                    impl.getMaxRetry(),
                    impl.isCompressed());
        }
    }

    /**
     * Config with fixed values: no stats listener, an empty file name, signature, bucket and
     * region, zero retries, no compression or resumable upload, the system DNS resolver, and
     * APPID_C as the upload URL.
     */
    public static class DefaultInnerImpl implements UploadConfig {

        @Override
        public UploadStatsListener getListener() {
            return null;
        }

        @Override
        public UploadInfo getSpec() {
            return new UploadInfo() {
                @NonNull
                @Override
                public String getBizName() {
                    return "file.upload.example";
                }

                @NonNull
                @Override
                public String getFilePath() {
                    return "api.upload.example";
                }

                @NonNull
                @Override
                public String getToken() {
                    return "api.upload.example";
                }
            };
        }

        @Override
        public String getFileName() {
            return "";
        }

        @Override
        public String getSignature() {
            return "";
        }

        @Override
        public String getUploadUrl() {
            return APPID_C;
        }

        @Override
        public String getBucket() {
            return "";
        }

        @Override
        public String getRegion() {
            return "";
        }

        @Override
        public int getMaxRetry() {
            return 0;
        }

        @Override
        public Dns getResponse() {
            return Dns.SYSTEM;
        }

        @Override
        public UploadFileConstant.UploadPathEnvironment getEnvironment() {
            return UploadFileConstant.UploadPathEnvironment.DEFAULT_ENVIRONMENT;
        }

        @Override
        public boolean isCompressed() {
            return false;
        }

        @Override
        public boolean isResumable() {
            return false;
        }
    }

    /**
     * Holder idiom: instance is created when this class is first initialized, which the JVM does
     * once. Construction is therefore lazy and runs at most once without locking.
     */
    public static class InstanceHolder2 {
        public static final GalerieService instance = new GalerieService();

        public static GalerieService getInstance3() {
            return instance;
        }
    }

    public static GalerieService getInstance() {
        return InstanceHolder2.getInstance3();
    }

    /**
     * Copies the current config's upload URL, retry count, compression flag and bucket into the
     * task. The result of initRequest is cast back, so it must be an UploadTask or a
     * ClassCastException is thrown.
     */
    private UploadTask wrapFileRequest(@NonNull UploadTask rawFileTask) {
        return (UploadTask) rawFileTask.initRequest(getGalerieInnerImpl().getUploadUrl(), getGalerieInnerImpl().getMaxRetry(),
                getGalerieInnerImpl().isCompressed(), getGalerieInnerImpl().getBucket());
    }

    private ImageUploadTask wrapImageRequest(@NonNull ImageUploadTask rawImageTask) {
        return (ImageUploadTask) rawImageTask.initRequest(getGalerieInnerImpl().getUploadUrl(), getGalerieInnerImpl().getMaxRetry(),
                getGalerieInnerImpl().isCompressed(), getGalerieInnerImpl().getBucket());
    }
}

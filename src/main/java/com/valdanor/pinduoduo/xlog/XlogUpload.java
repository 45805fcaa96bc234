/*
 * Holds the upload module's process-wide settings as static fields that XlogUploadManager reads on
 * every upload. UploadBuilder is the setup path. Its constructor stores the context, app id and
 * host provider and hooks network changes, and its setters fill in the version, log directory and
 * upload context. Finally, start() registers the remote pull command and sets enabled; until then,
 * startUpload rejects every request. The Scenes enum tags each request with the reason it was
 * made.
 */
package com.valdanor.pinduoduo.xlog;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvetor.android.common.util.LegacyNetworkUtils;
import com.tencent.mars.xlog.PLog;
import com.valdanor.core.log.Logger;
import commandcenter.CommandCenter;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;
import com.valdanor.pinduoduo.threadpool.ThreadPoolProxy;

import java.lang.ref.WeakReference;

public class XlogUpload {
    private static final String TAG = "XlogUpload";

    // default upload helper
    public static UploadContext uploadHelper = UploadContext.DEFAULT;

    /**
     * Receives the reportLimited and reportUploadStart calls made by
     * XlogUploadManager.startUpload.
     */
    public static UploadReporter defaultNetworkState = UploadReporter.DEFAULT;
    public static WeakReference<Context> appContext;

    /**
     * Fixed hosts used until an UploadBuilder replaces this provider.
     */
    public static @NonNull HostProvider hostProvider = new HostProvider() {
        @NonNull
        @Override
        public String getLogUploadHost() {
            return "log.example";
        }

        @NonNull
        @Override
        public String getReportHost() {
            return "report.example";
        }
    };

    /**
     * Checked first by startUpload; only UploadBuilder.start() sets it to true.
     */
    public static boolean enabled = false;
    public static int uploadType = 1;
    public static int appId = 3;
    public static String appVersion = "unknown";
    /**
     * Also caps retries: startUpload drops a request whose retry count is above this value, for
     * example a count of 6 with the default 5.
     */
    public static int maxDiffDays = 5;
    public static @NonNull String beginUploadMessage = "default-beginUploadStr";
    /**
     * Must point at the xlog directory before uploading; collectLogFiles lists and resolves files
     * only under it.
     */
    public static String fileDir = "";
    public static @NonNull String bucketName = "pmm-log";


    public static UploadContext setUploadHelper(UploadContext uh) {
        uploadHelper = uh;
        return uh;
    }

    public static UploadContext getUploadHelper() {
        return uploadHelper;
    }

    @NonNull
    public static UploadBuilder createUploadBuilder(Context context, int appId, @NonNull HostProvider hostProvider) {
        return new UploadBuilder(context, appId, hostProvider);
    }

    @NonNull
    public static UploadRequest.UploadRequestBuilder createUploadRequest(String taskId) {
        return new UploadRequest.UploadRequestBuilder(taskId);
    }

    public enum Scenes {
        COMMON(0),
        /**
         * 用户反馈
         */
        FEEDBACK(1),
        /**
         * 客服上传
         */
        CUSTOMER_SERVICE(2),
        /**
         * 主动拉取
         */
        ACTIVE_PULL(3),
        /**
         * 网络诊断中上传
         */
        NETWORK_DIAGNOSIS(4),

        HTQ_UPLOAD(5),
        /**
         * 崩溃日志结束上传
         */
        AFTER_CRASH(6),;

        public final int value;

        Scenes(int value) {
            this.value = value;
        }
    }


    public static final class UploadBuilder {
        public UploadBuilder(@Nullable Context context, int appId, @NonNull HostProvider hostProvider) {
            // The builder writes shared static fields, so a later builder replaces the values of
            // an earlier one; the context itself is held only weakly.
            appContext = new WeakReference<>(context);
            XlogUpload.appId = appId;
            XlogUpload.hostProvider = hostProvider;
            LegacyNetworkUtils.addListener(this::onNetworkChanged);
        }

        /**
         * On each network change, pending uploads are retried on the Network thread pool rather
         * than on the listener's thread.
         */
        private void onNetworkChanged() {
            Logger.i(TAG, "network state change");
            ThreadPoolProxy.getInstance().getExecutor(ThreadBiz.Network).execute4(ThreadBiz.Network, "XlogUpload#retry", new Runnable() {
                @Override
                public void run() {
                    PendingUploads.getInstance().retryPendingUploads();
                }
            });
        }

        @NonNull
        public UploadBuilder setAppVersion(@NonNull String appVersion) {
            XlogUpload.appVersion = appVersion;
            Logger.i(TAG, "init app_version：" + appVersion);
            return this;
        }


        /**
         * registers the pull command listener and enables uploading.
         */
        public void start() {
            CommandCenter.getInstance().addCommandListener("pull_app_log", new XlogUploadCommandListener());
            enabled = true;
        }

        /**
         * the directory of xlog files, must init or can`t upload
         *
         * @param directory log directory
         * @return upload builder
         */
        @NonNull
        public UploadBuilder setFileDir(@NonNull String directory) {
            fileDir = directory;
            Logger.i(TAG, "init fileDir：" + directory);
            return this;
        }

        @NonNull
        public UploadBuilder setUploadHelper(@Nullable UploadContext uh) {
            // A null helper is logged and ignored, keeping the current one.
            if (uh != null) {
                XlogUpload.setUploadHelper(uh);
            } else {
                PLog.i(TAG, "set upload Helper is null.");
            }
            return this;
        }

    }
}

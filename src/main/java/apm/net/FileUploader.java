package apm.net;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.pinduoduo.common.upload.task.GalerieService;

import apm.config.SdkHost;
import apm.core.PapmLog;
import apm.core.PapmManager;
import upload.UploadTask;
import upload2.DownloadListener2;

import java.util.HashMap;
import java.util.Map;

public class FileUploader {

    public interface UploadCallback {
        void onFinish2(int code, @NonNull String message, @NonNull String filePath, @Nullable String remoteSign);


        void onProgress(long progress, long total, @NonNull String filePath);


        void onStart2(@NonNull String filePath);

    }


    public static String upload(@NonNull final String filePath, @NonNull final UploadCallback callback, boolean isPrimaryFile, @NonNull String mediaType) {
        SdkHost logger = PapmManager.getInstance().getLogger();
        String packageName = logger.getPackageName();
        DownloadListener2 listener = new DownloadListener2() {
            @Override
            public void onFinish(int code, @NonNull String message, @NonNull UploadTask task, @Nullable String remoteSign) {
                callback.onFinish2(code, message, filePath, remoteSign);
            }

            @Override
            public void onProgressChange(long progress, long total, @NonNull UploadTask task) {
                callback.onProgress(progress, total, filePath);
            }

            @Override
            public void onStart(@NonNull UploadTask task) {
                callback.onStart2(filePath);
            }
        };

        UploadTask.UploadTaskBuilder builder = UploadTask.UploadTaskBuilder.builder();

        int type;
        if (isPrimaryFile) {
            type = 1;
        } else {
            type = 2;
        }

        Map<String, String> headers = new HashMap<>();
        headers.put("User-Agent", logger.getUserAgent());
        headers.put("p-appname", logger.getAppName());
        headers.put("p-packagename", packageName);
        headers.put("p-region", logger.getRegion());

        UploadTask uploadTask = builder
                .filePath(filePath)
                .apiHost("log.apm-service.example")
                .business("papm")
                .mediaType(mediaType)
                .uploadType(type)
                .headers(headers)
                .extraInfo2(listener)
                .build();

        String resp = GalerieService.getInstance().syncUpload(uploadTask);
        PapmLog.logVerbose("Papm.FileUpload", "uploadFileService syncUpload resp is: " + resp);

        return resp;
    }
}

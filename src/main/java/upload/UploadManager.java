package upload;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.common.upload.task.GalerieService;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import galerie.upload.GalerieThreadManager;
import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import upload2.DownloadListener2;
import upload2.ExtendedDownloadListener;
import upload2.UploadInfo;

/**
 * Runs the uploads GalerieService hands over: one multipart POST per request (the file, or the
 * image bytes, under "file"), with the request's headers and access token, retried up to its
 * maxRetryCount. The listener of the request hears start, progress and the result.
 */
public class UploadManager {
    private static final String TAG = "Galerie.Upload.UploadManager";
    private static final String IMAGE_PATH = "/api/galerie/v1/store_image";
    private static final String FILE_PATH = "/api/galerie/v1/store_file";
    public static final int RESULT_OK = 0;
    public static final int RESULT_FAILED = -1;
    public static final int RESULT_CANCELED = -2;

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(120, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build();
    private final Map<UploadRequest, Call> running = new ConcurrentHashMap<>();

    public static class Holder {
        public static final UploadManager instance = new UploadManager();
    }

    public static UploadManager getInstance() {
        return Holder.instance;
    }

    public void asyncUploadFile(@NonNull final UploadTask task) {
        GalerieThreadManager.getInstance().executeUploadTask("UploadManager#asyncUploadFile", () -> syncUploadFile(task));
    }

    public void asyncUploadVideo(@NonNull UploadTask task) {
        asyncUploadFile(task);
    }

    public void asyncUploadVideoFlow(@NonNull UploadTask task) {
        asyncUploadFile(task);
    }

    /**
     * The response body, or null when the upload failed or was cancelled.
     */
    @Nullable
    public String syncUploadFile(@NonNull UploadTask task) {
        DownloadListener2 listener = task.getExtraInfo2();
        if (listener != null) {
            listener.onStart(task);
        }
        String body = null;
        String message;
        int result;
        try {
            body = execute(task, null, hostOf(task, false) + FILE_PATH);
            result = body != null ? RESULT_OK : RESULT_CANCELED;
            message = body != null ? "success" : "canceled";
        } catch (IOException e) {
            Logger.e(TAG, "file upload failed: %s", e.toString());
            task.setErrorMessage(e.getMessage());
            result = RESULT_FAILED;
            message = String.valueOf(e.getMessage());
        }
        task.setFinished(true);
        if (listener != null) {
            listener.onFinish(result, message, task, body);
        }
        return body;
    }

    public void asyncUploadImage(@NonNull final ImageUploadTask task) {
        GalerieThreadManager.getInstance().executeUploadTask("UploadManager#asyncUploadImage", () -> syncUploadImage(task));
    }

    @Nullable
    public ImageUploadResponse syncUploadImage(@NonNull ImageUploadTask task) {
        ExtendedDownloadListener listener = task.getHostInfo();
        if (listener != null) {
            listener.onStart(task);
        }
        ImageUploadResponse response = null;
        String message;
        int result;
        try {
            String body = execute(task, task.getImageBytes(), hostOf(task, true) + IMAGE_PATH);
            if (body == null) {
                result = RESULT_CANCELED;
                message = "canceled";
            } else {
                response = parseImageResponse(body);
                result = response != null ? RESULT_OK : RESULT_FAILED;
                message = response != null ? "success" : "no url in response";
            }
        } catch (IOException e) {
            Logger.e(TAG, "image upload failed: %s", e.toString());
            result = RESULT_FAILED;
            message = String.valueOf(e.getMessage());
        }
        if (listener != null) {
            listener.onFinish(result, message, task, response);
        }
        return response;
    }

    public boolean cancelAsync(@NonNull UploadRequest request) {
        return cancel(request);
    }

    public boolean cancelSync(@NonNull UploadRequest request) {
        return cancel(request);
    }

    private boolean cancel(@NonNull UploadRequest request) {
        request.canceled = true;
        Call call = running.remove(request);
        if (call != null) {
            call.cancel();
        }
        if (request.cancelCallback != null) {
            request.cancelCallback.run();
        }
        return true;
    }

    /**
     * The body of the first successful attempt; null when the request was cancelled.
     */
    @Nullable
    private String execute(@NonNull UploadRequest request, @Nullable byte[] bytes, @NonNull String url) throws IOException {
        IOException last = null;
        int attempts = Math.max(1, request.maxRetryCount + 1);
        for (int i = 0; i < attempts; i++) {
            if (request.canceled) {
                return null;
            }
            Call call = client.newCall(buildRequest(request, bytes, url));
            running.put(request, call);
            if (request.canceled) {
                call.cancel();
            }
            try (Response response = call.execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("upload http code " + response.code());
                }
                String body = response.body() != null ? response.body().string() : "";
                long size = bytes != null ? bytes.length : new File(request.filePath).length();
                request.uploadSize = size;
                request.updateUploadedSize(size);
                return body;
            } catch (IOException e) {
                if (request.canceled) {
                    return null;
                }
                last = e;
                request.retryTimes = i + 1;
            } finally {
                running.remove(request);
            }
        }
        throw last != null ? last : new IOException("upload failed");
    }

    @NonNull
    private static Request buildRequest(@NonNull UploadRequest request, @Nullable byte[] bytes, @NonNull String url) throws IOException {
        MediaType mediaType = MediaType.parse(TextUtils.isEmpty(request.mediaType) ? "application/octet-stream" : request.mediaType);
        RequestBody fileBody;
        String fileName;
        if (bytes != null && bytes.length > 0) {
            fileBody = RequestBody.create(mediaType, bytes);
            fileName = "image";
        } else {
            if (TextUtils.isEmpty(request.filePath) || !new File(request.filePath).isFile()) {
                throw new IOException("no file to upload: " + request.filePath);
            }
            File file = new File(request.filePath);
            fileBody = RequestBody.create(mediaType, file);
            fileName = file.getName();
        }
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", fileName, fileBody);
        if (!TextUtils.isEmpty(request.bucketTag)) {
            body.addFormDataPart("bucket_tag", request.bucketTag);
        }
        if (!TextUtils.isEmpty(request.business)) {
            body.addFormDataPart("business", request.business);
        }
        body.addFormDataPart("upload_type", String.valueOf(request.uploadType));
        if (request.extraInfo != null && !request.extraInfo.isEmpty()) {
            body.addFormDataPart("ext_info", new JSONObject(request.extraInfo).toString());
        }
        Request.Builder builder = new Request.Builder().url(url).post(body.build());
        if (request.headers != null) {
            for (Map.Entry<String, String> header : request.headers.entrySet()) {
                if (header.getKey() != null && header.getValue() != null) {
                    builder.header(header.getKey(), header.getValue());
                }
            }
        }
        if (!TextUtils.isEmpty(request.accessToken)) {
            builder.header(TextUtils.isEmpty(request.accessTokenKey) ? "AccessToken" : request.accessTokenKey, request.accessToken);
        }
        return builder.build();
    }

    /**
     * The request's upload host, else its API host, else the hosts of the upload settings, which
     * the system property ktt.api.host, where set, replaces (as in HttpConfig.getHost).
     */
    @NonNull
    private static String hostOf(@NonNull UploadRequest request, boolean image) {
        String host = !TextUtils.isEmpty(request.uploadHost) ? request.uploadHost : request.apiHost;
        if (TextUtils.isEmpty(host)) {
            UploadInfo spec = GalerieService.getInstance().getGalerieInnerImpl().getSpec();
            host = System.getProperty("ktt.api.host", image ? spec.getFilePath() : spec.getBizName());
        }
        return host.startsWith("http://") || host.startsWith("https://") ? host : "https://" + host;
    }

    @Nullable
    private static ImageUploadResponse parseImageResponse(@NonNull String body) {
        try {
            JSONObject json = new JSONObject(body);
            String url = json.optString("url");
            if (TextUtils.isEmpty(url)) {
                return null;
            }
            ImageUploadResponse.ImageUploadResponseBuilder builder = new ImageUploadResponse.ImageUploadResponseBuilder();
            builder.url = url;
            builder.width = json.optLong("width");
            builder.height = json.optLong("height");
            builder.eTag = json.optString("etag");
            builder.size = json.optLong("size");
            builder.processedUrl = json.optString("processed_url");
            builder.processedWidth = json.optLong("processed_width");
            builder.processedHeight = json.optLong("processed_height");
            builder.processedSize = json.optLong("processed_size");
            return new ImageUploadResponse(builder);
        } catch (Exception e) {
            Logger.e(TAG, "bad image upload response: %s", body);
            return null;
        }
    }
}

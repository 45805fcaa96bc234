/*
 * Implements the asynchronous log upload contract by running blocking Retrofit calls on a
 * background executor. Each async method wraps the matching synchronous method in a ServiceTask
 * together with the caller's listener, submits it through submit3 and returns that Future. The
 * synchronous methods execute a call from the shared LogUploadApi proxy. An HTTP response is
 * turned into a Result by parseResponse, and an error thrown while executing goes through
 * toErrorResult. Whether the test server is in use decides which endpoint variant the report and
 * signature calls take.
 */
package app.logupload;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.im.base.ApiEventListener;
import com.valdanor.im.common.utils.FileUtils;
import com.valdanor.im.logger.Log;
import com.valdanor.im.model.Result;
import com.valdanor.im.thread.UnlimitedThread;
import com.valdanor.kuaituantuan.common.base.ServiceTask;
import com.valdanor.kuaituantuan.xlog.model.GetPublicUploadSignReq;
import com.valdanor.kuaituantuan.xlog.model.GetPublicUploadSignResp;
import com.valdanor.kuaituantuan.xlog.model.UploadCompleteRequest;
import com.valdanor.kuaituantuan.xlog.model.UploadCompleteResponse;
import com.valdanor.kuaituantuan.xlog.model.UploadInitRequest;
import com.valdanor.kuaituantuan.xlog.model.UploadInitResponse;
import com.valdanor.kuaituantuan.xlog.model.UploadLogReportRequestV2;
import com.valdanor.kuaituantuan.xlog.model.UploadLogReportResponse;
import com.valdanor.kuaituantuan.xlog.model.UploadPartRequest;
import com.valdanor.kuaituantuan.xlog.model.UploadPartResponse;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.concurrent.Future;

import javax.net.ssl.SSLPeerUnverifiedException;

import app.net.retrofit.RetrofitManager;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

import app.info.KttAppInfo;

public class LogUploadServiceImpl implements AsyncLogUploadApi {
    /**
     * Shared singleton handed out by getInstance, so all callers share its one Retrofit proxy.
     */
    public final static AsyncLogUploadApi instance = new LogUploadServiceImpl();

    public static AsyncLogUploadApi getInstance() {
        return instance;
    }

    /**
     * Created through RetrofitManager when the singleton is constructed.
     */
    public final LogUploadApi api = RetrofitManager.getInstance().createService(LogUploadApi.class);

    private static String TAG = "LogServiceImpl";

    /**
     * Media type of every uploaded file part.
     */
    public static String contentType = "application/octet-stream";

    /**
     * Media type of the plain-text multipart fields built by toTextBody.
     */
    public static MediaType textMediaType = MediaType.parse("text/plain");

    public static <T> Result<T> toResult(@Nullable Response<T> resp) {
        return parseResponse(false, resp);
    }

    public final RequestBody toTextBody(String text) {
        return RequestBody.create(textMediaType, text);
    }

    /**
     * A null response gives the null-response error. A 2xx response gives success carrying the
     * body, which may itself be null. Any other status gives an error with the HTTP code and
     * message. saveBody only adds a log line showing the body.
     */
    public static <T> Result<T> parseResponse(boolean saveBody, @Nullable Response<T> resp) {
        if (null == resp) {
            return Result.nullResponseError();
        }

        if (saveBody) {
            Log.i(TAG, "resp.body:%s", resp.body());
        }

        if (resp.isSuccessful()) {
            return Result.success(resp.body());
        } else {
            return Result.error(resp.code(), resp.message());
        }
    }

    /**
     * Logs the stack trace, then maps the throwable to a Result. An unverified TLS peer becomes
     * the untrusted-device error, and a socket timeout becomes error code 2002. Any other
     * throwable becomes the local network error.
     */
    public static <T> Result<T> toErrorResult(@NonNull String traceTag, @NonNull String message, @NonNull Throwable error) {
        Log.printErrorStackTrace(traceTag, message, error);
        if (error instanceof SSLPeerUnverifiedException) {
            return Result.unTrustedDeviceError();
        } else if (error instanceof SocketTimeoutException) {
            return Result.error(2002);
        } else {
            return Result.localNetworkError();
        }
    }

    /**
     * Runs the request on the calling thread. A failure during execution comes back as an error
     * Result rather than an exception.
     */
    public Result<UploadInitResponse> uploadInit(UploadInitRequest req) {
        try {
            return toResult(api.uploadInit(req).execute());
        } catch (Throwable e) {
            return toErrorResult(TAG, "uploadInit", e);
        }
    }

    /**
     * Reads the file in 4 MiB slices and posts them in order, each with its 1-based part number.
     * It stops at the first part whose result is not a success and returns that result. If every
     * part succeeds, it returns the last part's result. A thrown error ends the loop with an error
     * Result. An empty file gives zero parts, so the loop never runs and null is returned.
     */
    public Result<UploadPartResponse> uploadPart(UploadPartRequest req) {

        Result<UploadPartResponse> result = null;

        File file = req.getFile();
        String uploadSign = req.getUploadSign();

        long totalSize = file.length();
        //4M分片
        int chunkSize = 1024 * 1024 * 4;
        // Example: a 10 MB file gives 10485760 / 4194304 rounded up, so 3 parts.
        int totalUploadNum = (int) ((totalSize + chunkSize - 1) / chunkSize);

        Log.i(TAG, "totalUploadNum:%d, totalSize:%d", totalUploadNum, totalSize);

        // 分段上传
        int partNum = 1;
        // Byte offset of the next slice; advanced by a full chunk after each successful part.
        long totalUploaded = 0;
        while (partNum <= totalUploadNum) {
            // 本次分片要上传的大小
            int bufferSize;
            // Only the final slice can be shorter. Example for a 10 MB file: the third part starts
            // at 8388608, and 8388608 + 4194304 exceeds 10485760, so bufferSize is 2097152.
            if (totalUploaded + chunkSize > totalSize) {
                bufferSize = (int) (totalSize - totalUploaded);
            } else {
                bufferSize = chunkSize;
            }
            try {
                Log.i(TAG, "partNum1:%d, offset:%d, len:%d", partNum, totalUploaded, bufferSize);
                // Reads from the current offset. The body sent is sized by the returned array's
                // own length, and bufferSize only appears in the log.
                byte[] fileBytes = FileUtils.getBytesFromFile(file, totalUploaded, chunkSize);
                if (null == fileBytes) {
                    Log.e(TAG, "uploadPart fileBytes == null");
                    // If the read fails, this returns an error result.
                    return toErrorResult(TAG, "uploadPart", new IOException("read part failed"));
                }

                Log.i(TAG, "partNum1:%d, fileBytes:%d", partNum, fileBytes.length);

                RequestBody partByte = RequestBody.create(MediaType.parse(contentType), fileBytes, 0, fileBytes.length);
                MultipartBody.Part partFile = MultipartBody.Part.createFormData("part_file1", file.getName(), partByte);

                result = toResult(api.uploadPart(
                        toTextBody(uploadSign),
                        toTextBody(String.valueOf(1)),
                        toTextBody(String.valueOf(partNum)),
                        partFile).execute());

                Log.i(TAG, "partNum1:%d, success：%b", partNum, result.isSuccess());

                // A failed part is not retried here; its result goes straight back to the caller.
                if (result.isSuccess()) {
                    partNum++;
                    totalUploaded += chunkSize;
                } else {
                    return result;
                }
            } catch (Throwable e) {
                result = toErrorResult(TAG, "uploadPart", e);
                break;
            }
        }

        Log.i(TAG, "uploadPart end");

        return result;
    }

    public Result<UploadCompleteResponse> uploadComplete(UploadCompleteRequest req) {
        try {
            return toResult(api.uploadComplete(req).execute());
        } catch (Throwable e) {
            return toErrorResult(TAG, "uploadComplete", e);
        }
    }

    /**
     * Picks the call variant first, then executes it. Both variants post the same request body.
     */
    public Result<UploadLogReportResponse> uploadLogReport(UploadLogReportRequestV2 req) {

        final Call<UploadLogReportResponse> result;
        // On the test server the relative path is used, so the request follows the configured base
        // URL. Otherwise it goes to the absolute log host, which the system property ktt.api.host
        // replaces where set (as in HttpConfig.getHost).
        if (useLogHost()) {
            result = api.uploadLogReport(req);
        } else {
            result = api.uploadLogReportAbsolute(System.getProperty("ktt.api.host", "https://log.company.example")
                    + "/api/ant/message/common/file_address", req);
        }

        try {
            return toResult(result.execute());
        } catch (Throwable e) {
            return toErrorResult(TAG, "uploadLogReportV2", e);
        }
    }

    /**
     * Always asks for a signature for the ant_log bucket. The test server takes the Alt
     * declaration and other servers the plain one; both are declared on the same path.
     */
    public Result<GetPublicUploadSignResp> getPublicUploadSign() {

        final GetPublicUploadSignReq req = new GetPublicUploadSignReq().setBucketTag("ant_log");

        final Call<GetPublicUploadSignResp> result;
        if (useLogHost()) {
            result = api.getPublicUploadSignAlt(req);
        } else {
            result = api.getPublicUploadSign(req);
        }

        try {
            return toResult(result.execute());
        } catch (Throwable e) {
            return toErrorResult(TAG, "getPublicUploadSign", e);
        }
    }

    /**
     * The run adapters are what the async lambdas call; each forwards to the synchronous method
     * for the same step.
     */
    private Result<UploadPartResponse> runUploadPart(UploadPartRequest req) throws Exception {
        return uploadPart(req);
    }

    private Result<UploadCompleteResponse> runUploadComplete(UploadCompleteRequest req) throws Exception {
        return uploadComplete(req);
    }

    private Result<UploadLogReportResponse> runUploadLogReport(UploadLogReportRequestV2 req) throws Exception {
        return uploadLogReport(req);
    }

    private Result<UploadInitResponse> runUploadInit(UploadInitRequest req) throws Exception {
        return uploadInit(req);
    }

    private Result<GetPublicUploadSignResp> runGetPublicUploadSign() throws Exception {
        return getPublicUploadSign();
    }

    @Override
    public Future uploadPartAsync(UploadPartRequest req, ApiEventListener<UploadPartResponse> callback) {
        return submit3(new ServiceTask<UploadPartResponse>(
                () -> LogUploadServiceImpl.this.runUploadPart(req), callback));
    }

    @Override
    public Future uploadCompleteAsync(UploadCompleteRequest req, ApiEventListener<UploadCompleteResponse> callback) {
        return submit3(new ServiceTask<UploadCompleteResponse>(
                () -> LogUploadServiceImpl.this.runUploadComplete(req), callback));
    }

    @Override
    public Future uploadLogReportAsync(UploadLogReportRequestV2 req, ApiEventListener<UploadLogReportResponse> callback) {
        return submit3(new ServiceTask<UploadLogReportResponse>(
                () -> LogUploadServiceImpl.this.runUploadLogReport(req), callback));
    }

    @Override
    public Future uploadInitAsync(UploadInitRequest req, ApiEventListener<UploadInitResponse> callback) {
        return submit3(new ServiceTask<UploadInitResponse>(
                () -> LogUploadServiceImpl.this.runUploadInit(req), callback));
    }

    @Override
    public Future getPublicUploadSignAsync(ApiEventListener<GetPublicUploadSignResp> callback) {
        return submit3(new ServiceTask<GetPublicUploadSignResp>(
                () -> LogUploadServiceImpl.this.runGetPublicUploadSign(), callback));
    }

    /**
     * Submits to the executor from UnlimitedThread.get(). The returned Future lets a caller wait
     * for or cancel the task.
     */
    public final Future submit3(Runnable task) {
        return UnlimitedThread.get().submit(task);
    }

    /**
     * True on the test server. It selects the relative report URL and the Alt signature call.
     */
    public final boolean useLogHost(){
        return KttAppInfo.isTestServer();
    }
}

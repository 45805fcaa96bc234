/*
 * Runs one upload synchronously over OkHttp and turns the result into an UploadResponse. execute
 * parses the media type and wraps the caller's listener in a ProgressTracker. buildOkRequest then
 * makes a multipart form or a JSON body, choosing a speed-limited, segmented or plain data body.
 * The call is kept in a field so cancel can stop it. toResponse copies status, headers, body text,
 * bytes uploaded and timing into the result. A bad media type, a null call or response, and an
 * IOException each come back as a response with an error code rather than being thrown.
 */
package net.zallario;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.network3.GlobalNetworkFactory;

import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.net_base.hera.model.Options;
import com.valdanor.pinduoduo.pdddiinterface.network.NetworkCall;
import com.valdanor.pinduoduo.pdddiinterface.network.ProgressListener;
import com.valdanor.pinduoduo.pdddiinterface.network.ResponseCode;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import segment.SegmentInfo;

import upload3.UploadRequest;
import upload3.UploadResponse;

public class UploadCaller implements NetworkCall {

    public final OkHttpClient client;
    public final UploadRequest request;
    @Nullable
    public Map<String,String>headers;

    @Nullable
    public Call call;

    public UploadCaller(@NonNull OkHttpClient okHttpClient, @NonNull UploadRequest request, @Nullable Map<String,String> headers) {
        this.client = okHttpClient;
        this.request = request;
        this.headers = headers;
    }

    @NonNull
    public final Request buildOkRequest(@Nullable MediaType mediaType,
                                      @NonNull UploadRequest request, @Nullable ProgressListener progressListener) {
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.j);

        // Form fields with an empty key or an empty value are dropped rather than sent empty.
        Map<String, String> map = request.getFormData();
        if (null != map) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    builder.addFormDataPart(key, value);
                }
            }
        }

        ProgressRequestBody progressRequestBody;
        if (!request.isJsonPost()) {//上传文件
            RequestBody dataRequestBody = null;
            if(!TextUtils.isEmpty(request.getFilePath())) {//全路径文件
                // A speedLimit entry that fails to parse leaves the limit at 0, which
                // isValidSpeedLimit rejects, so the plain file body is used.
                if (null != headers && headers.get("speedLimit") != null) {
                    long speedlimit = 0;
                    try {
                        speedlimit = Long.parseLong(headers.get("speedLimit"));
                    } catch (Exception e){
                        Logger.i("UploadCaller", e.toString());
                    }

                    // Throttling needs both the global switch and a limit in range; otherwise the
                    // whole file is sent without throttling.
                    if(GlobalNetworkFactory.isSpeedLimitActive() && isValidSpeedLimit(speedlimit)) {
                        dataRequestBody = new SpeedLimitRequestBody(mediaType, new File(request.getFilePath()), speedlimit);
                    }else{
                        dataRequestBody = RequestBody.create(mediaType, new File(request.getFilePath()));
                    }
                } else {
                    dataRequestBody = RequestBody.create(mediaType, new File(request.getFilePath()));
                }
            }else {
                // With no file path, segment info takes precedence over the request's data bytes,
                // and a segmented body is never speed limited.
                SegmentInfo segment = request.getSegmentInfo();
                if(segment != null) {
                    //分片情形
                    dataRequestBody = new FileSegmentRequestBody(mediaType, segment);
                } else {
                    if (null != headers && headers.get("speedLimit") != null) {
                        long speedlimit = 0;
                        try {
                            speedlimit = Long.parseLong(headers.get("speedLimit"));
                        } catch (Exception e){
                            Logger.i("UploadCaller", e.toString());
                        }

                        if(GlobalNetworkFactory.isSpeedLimitActive() && isValidSpeedLimit(speedlimit)) {
                            dataRequestBody = new SpeedLimitRequestBody(mediaType, request.getData(), speedlimit);
                        }else{
                            dataRequestBody = RequestBody.create(mediaType, request.getData());
                        }
                    } else {
                        dataRequestBody = RequestBody.create(mediaType, request.getData());
                    }
                }
            }
            // The data body becomes one named file part after the form fields. The progress
            // wrapper measures the whole multipart body, so reported progress counts the form
            // fields and part boundaries too.
            builder.addFormDataPart(request.getPartName(), request.getFileName(), dataRequestBody);
            final MultipartBody recallRequest = builder.build();
            //监听上传进度
            progressRequestBody = new ProgressRequestBody(recallRequest, progressListener);

        }else {
            String postJsonStr = this.request.getJsonBody();

            RequestBody dataRequestBody = RequestBody.create(
                    mediaType,
                    TextUtils.isEmpty(postJsonStr) ? "{}": postJsonStr);
            progressRequestBody = new ProgressRequestBody(dataRequestBody, progressListener);
        }
        Request.Builder okReqBuilder = new Request.Builder()
                .m(request.getUrl())
                .h(progressRequestBody);
        // Extras travel as an Options tag on the request, not as headers.
        HashMap<String, List<String>> hashMap = request.getExtras();
        if (null != hashMap) {
            Options options = new Options();
            options.setExtras(hashMap);
            okReqBuilder.tag(Options.class, options);
        }

        Map<String, String> headerMap = request.getHeaders();
        // Headers set here replace the builder's headers. The shared client's interceptor later
        // adds defaults only for names missing from them.
        if (!headerMap.isEmpty()) {
            Headers headers = Headers.h(request.getUrl(), headerMap);
            okReqBuilder.headers(headers);
        }

        return okReqBuilder.build();
    }

    /**
     * bytesRead is the tracker's last reported count, which covers the whole request body, not
     * just the file.
     */
    @NonNull
    public final UploadResponse toResponse(long bytesRead, @Nullable Response okResponse) {
        // A null response gets kECOther and a NullPointerException describing it, so the caller
        // still receives a response object.
        if (null == okResponse) {
            return UploadResponse.UploadResponseBuilder.create()
                    .setUrl(request.getUrl())
                    .setErrorCode(ResponseCode.ErrorCode.kECOther.value())
                    .setException(new NullPointerException("okhttp response is null"))
                    .setFilePath(request.getFilePath())
                    .build();
        }
        UploadResponse.UploadResponseBuilder builder = UploadResponse.UploadResponseBuilder.create()
                .setUrl(request.getUrl())
                .setFilePath(request.getFileName());

        //服务器发回来的报头
        Headers okHeaders = okResponse.k();
        if (null != okHeaders) {
            Set<String> keys = okHeaders.names();
            for (String key : keys) {
                builder.putHeader(key, okHeaders.c(key));
            }
        }
        //错误码
        builder.setStatusCode(okResponse.code());
        int errorCode;
        // When this check fails, the HTTP status doubles as the error code: a 404 gives error code
        // 404 and an IllegalStateException carrying 404 and the message.
        if (okResponse.l()) {
            errorCode = ResponseCode.ErrorCode.kECOK.value();
        } else {
            errorCode = okResponse.code();
            builder.setException(new IllegalStateException("http code:" + okResponse.code() + ", " + okResponse.message()));
        }
        builder.setErrorCode(errorCode);
        //服务端返回的数据
        if(okResponse.body() != null) {
            // The body is read fully into a string. If reading fails, the body string is left
            // unset and a successful status is reported as kECOther with the read error.
            try {
                builder.setBodyString(okResponse.body().string());
            } catch (IOException e) {
                e.printStackTrace();
                if (errorCode == ResponseCode.ErrorCode.kECOK.value()) {
                    builder.setErrorCode(ResponseCode.ErrorCode.kECOther.value());
                    builder.setException(e);
                }
            }
        }

        //上传数据
        //总cost
        builder.setUploadedSize(bytesRead)
              .setTotalCost(okResponse.u() - okResponse.A());
        return builder.build();
    }

    @Override
    public void cancel() {
        // Only a call created by execute can be cancelled, and a call already cancelled is left
        // alone.
        if(call != null) {
            if (!call.isCanceled())
                call.cancel();
        }
    }

    @NonNull
    @Override
    public Object call(@Nullable ProgressListener progressListener) {
        return execute(progressListener);
    }

    public boolean isValidSpeedLimit(long speedLimit) {
        // Accepts 1 to 102399. The 0 left by a failed parse, and any negative value, are rejected.
        return speedLimit > 0 && speedLimit < 100 * 1024;
    }

    @NonNull
    public UploadResponse execute(@Nullable ProgressListener progressListener) {
        // A missing or unparseable media type leaves null here, and the request then ends with
        // kECLocalInvalidParam before any network work.
        MediaType mediaType = null;
        if (null != request.getMediaType()) {
            try {
                mediaType = MediaType.d(request.getMediaType());
            } catch (Throwable throwable) {
                Logger.e("UploadCaller", " execute mediaType has problem %s", throwable.getMessage());
                mediaType = null;
            }
        }

        if (null == mediaType) {
            return UploadResponse.UploadResponseBuilder.create()
                    .setUrl(request.getUrl())
                    .setErrorCode(ResponseCode.ErrorCode.kECLocalInvalidParam.value())
                    .setException(new IllegalArgumentException("unknown media type type: " +
                            request.getMediaType()))
                    .setFilePath(request.getFileName())
                    .build();
        }

        // 获取内部自己的进度回调
        ProgressTracker progressTracker = new ProgressTracker(progressListener);
        // The tracker sits between the progress body and the caller's listener, so the last byte
        // count is still known when the response arrives.
        Request okRequest = buildOkRequest(mediaType, request, progressTracker);

        // 封装成为okhttp的对象
        call = this.client.newCall(okRequest);
        if (null != call) {
            try {
                // Blocks the current thread until the response arrives or the call fails; a cancel
                // from cancel() surfaces here as an IOException.
                Response okResponse = call.execute();
                //看一下本地状态，状态有问题的话，我们构建错误
                UploadResponse resultResponse = toResponse(progressTracker.getBytesDone(), okResponse);

                // Closed only after toResponse has read the body into a string, which releases the
                // response.
                okResponse.close();
                return resultResponse;
            } catch (IOException e) {
                return UploadResponse.UploadResponseBuilder.create()
                        .setUrl(request.getUrl())
                        .setFilePath(request.getFilePath())
                        .setErrorCode(ResponseCode.ErrorCode.kECLocalInvalidParam.value())
                        .setException(e)
                        .setFilePath(request.getFileName())
                        .build();
            }
        } else {
            return UploadResponse.UploadResponseBuilder.create()
                    .setUrl(request.getUrl())
                    .setFilePath(request.getFilePath())
                    .setErrorCode(ResponseCode.ErrorCode.kECOther.value())
                    .setException(new IllegalStateException("okcall is null, forbidden"))
                    .setFilePath(request.getFileName())
                    .build();
        }
    }
}

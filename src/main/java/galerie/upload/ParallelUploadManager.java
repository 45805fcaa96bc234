/*
 * Uploads a file in numbered parts from several threads that share one manager. Callers invoke
 * readAndUploadPart for file or stream data, or uploadPipelinePart for pipeline chunks. Both take
 * the next part index and its data under partLock, so no two callers get the same part, and then
 * send it outside the lock. A result of (0, null) means there is nothing more to do. uploadPart
 * builds and executes the multipart request and accepts a reply only if it names the same part
 * number. Failed parts are resent until the task's retry limit, cancellation or the shared failed
 * flag stops them, and all progress is summed under progressLock.
 */
package galerie.upload;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.basekit.util.JsonUtils2;
import com.valdanor.pinduoduo.common.upload.constants.UploadFileConstant;
import com.valdanor.pinduoduo.common.upload.task.GalerieService;
import com.valdanor.pinduoduo.common.upload.utils.NetworkPolicy;
import com.valdanor.pinduoduo.common.upload.utils.SessionInfoStore;
import com.valdanor.pinduoduo.common.upload.utils.UploadHostUtil;
import com.valdanor.pinduoduo.common.upload.utils.UploadRequestUtil;
import com.valdanor.pinduoduo.pdddiinterface.network.ProgressCallback;
import com.valdanor.pinduoduo.pdddiinterface.network.UploadCall;

import logging.LogFormatter;
import app.network3.GlobalNetworkFactory;
import progress.PipelineProgressNotifier;
import progress.UploadProgressNotifier;
import request.UploadRequest;
import request.UploadResponse;
import stream.PartStreamConfig;
import upload.PipelineSource;
import upload.PipelineSplitInfo;
import upload.UploadErrorEntity;
import upload.UploadRecord;
import upload.UploadTask;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;
import org.json.JSONObject;

public class ParallelUploadManager {

    public FileInputStream inputStream;

    /**
     * Size in bytes of every part except possibly the last (5242880 is 5 × 1024 × 1024); both
     * constructors overwrite it.
     */
    public int partSize = 5242880;

    public UploadTask task;

    public UploadFileConstant.UploadTaskType uploadType;

    public final Object stateLock = new Object();

    public final Object progressLock = new Object();

    public final Object partLock = new Object();

    /**
     * Read without a lock by the loops and uploadPart so a failure in one thread stops the others;
     * in this class it is only assigned through setFailed.
     */
    public volatile boolean failed = false;

    public UploadErrorEntity failReason;

    /**
     * Incremented only through nextPartIndex, which readAndUploadPart calls while holding
     * partLock; the counter itself has no other guard.
     */
    public int partCounter = 0;

    /**
     * Running sum of reported progress deltas; guarded by progressLock.
     */
    public long totalProgress = 0;

    /**
     * Changed through addUploadedBytes with atomic adds, so no lock is needed.
     */
    public AtomicLong uploadedBytes = new AtomicLong(0);



    /**
     * Never given a non-null value in this class; uploadPipelinePart reads it and clears it once a
     * chunk with a body is taken, so each body goes to one caller.
     */
    @Nullable
    public PipelineSource pipelineSource;

    /**
     * Stream-based variant: readAndUploadPart reads parts from inputStream when the custom-stream
     * switch is off or a speed limit is set.
     */
    public ParallelUploadManager(@NonNull UploadTask task, @NonNull FileInputStream inputStream, UploadFileConstant.UploadTaskType uploadType, int partSize) {
        this.task = task;
        this.inputStream = inputStream;
        this.uploadType = uploadType;

        this.partSize = partSize;

    }

    /**
     * pipelineSource 的读取和置空都在 partLock 中进行
     */
    @NonNull
    public Pair<Integer, UploadErrorEntity> uploadPipelinePart(Map<Integer, Long> partProgress) {
        // Returns (body length, EMPTY) on success, (0, null) once the task is marked parallel or
        // the manager has failed, and (0, error) for a missing source, a null body or exhausted
        // retries.
        PipelineSource source;
        byte[] body;
        int partIndexRealUploadIndex = 0;
        int originPartIndex = 0;
        PipelineSplitInfo pipelineExtraSplitInfo;
        synchronized (partLock) {
            // isParallel is set further down once a compressed chunk with a body has been taken,
            // so later callers stop here.
            if (task.isParallel()) {
                Logger.i("galerie.upload.ParallelUploadManager", "video pipeline end");
                return new Pair<>(0, null);
            }

            if(failed) {
                Logger.i("galerie.upload.ParallelUploadManager", "video pipeline failed");
                return new Pair<>(0, null);
            }

            // The sequence number is drawn before the null-source check, so a call that finds no
            // source still uses up a number.
            partIndexRealUploadIndex = task.nextSequence();

            source = pipelineSource;
            if (source == null) {

                Logger.i("galerie.upload.ParallelUploadManager", "getVideoInfo start");
                task.getUploadOptions2();

                Logger.i("galerie.upload.ParallelUploadManager", "Video Pipeline No Producer");

                UploadErrorEntity error = UploadErrorEntity.Builder.create()
                        .setErrorCode(20)
                        .setErrorMsg("Video Pipeline No Producer")
                        .build();
                // A missing producer finishes the whole task, not just this part.
                task.finish();

                return new Pair<>(0, error);
            }
            // The status code serves as the original part index, and the same value goes into the
            // split info below.
            originPartIndex = source.getStatusCode();

            body = pipelineSource.getBody();

            // Status code 1 together with a body marks the task as split.
            if (pipelineSource.getStatusCode() == 1 && pipelineSource.hasBody()) {
                task.setHasSplit(true);
                Logger.i("galerie.upload.ParallelUploadManager", "video pipeline cache end");

            }
            // Counted for every chunk taken here, including one whose body turns out to be null.
            task.getPendingParts().addAndGet(1);
            if (pipelineSource.isCompressed() && pipelineSource.hasBody()) {
                task.setParallel(true);
            }

            // Content type becomes the extra params and the JSON becomes the real part list;
            // uploadPart sends them as form fields.
            pipelineExtraSplitInfo = new PipelineSplitInfo.PipelineSplitInfoBuilder().originPartIndex(source.getStatusCode()).extraParams(source.getContentType()).realPartListStr(source.getJson()).build();
            /** pipelineSource 用完后置为 null
             */
            if(pipelineSource.hasBody()) {
                // A source without a body is left in place, so the next caller reads the same
                // source again.
                pipelineSource = null;
            }
        }
        // Checked outside the lock on the local copy; error code 28 also finishes the task.
        if (body == null) {
            Logger.i("galerie.upload.ParallelUploadManager", "Video Pipeline Byte Empty");
            UploadErrorEntity error = UploadErrorEntity.Builder.create()
                    .setErrorCode(28)
                    .setErrorMsg("Video Pipeline Byte Empty")
                    .build();
            task.finish();
            return new Pair<>(0, error);

        }

        int partDataLength = body.length;
        Logger.i("galerie.upload.ParallelUploadManager", "get realUploadPartIndex:%d, OriginPartIndex:%d, partDataLength:%d, pipelineExtraSplitInfo:%s", partIndexRealUploadIndex, originPartIndex,partDataLength, pipelineExtraSplitInfo == null ? "" : pipelineExtraSplitInfo.toString());

        UploadRecord.UploadOptions requestOptions = task.getRequestOptions();
        if (requestOptions != null) {
            // requestOptions belongs to the task, so the increase adds up across calls: a 30
            // becomes 31 on the first pipeline part and 32 on the second.
            requestOptions.timeoutSeconds = requestOptions.timeoutSeconds + 1;
        }

        Pair<Boolean, UploadErrorEntity> uploadPair = uploadPart(
                body, null, task.getFilePath(),
                partIndexRealUploadIndex, task, task.getPartCount(),
                uploadType, partProgress, pipelineExtraSplitInfo, partDataLength
        );

        // getRetryCount takes no part argument, so the limit is checked against the task's count;
        // each retry resends the same body with the same sequence number.
        while (!uploadPair.first) {
            if (task.getRetryCount() >= task.getMaxRetryCount() || task.isCanceled() || failed) {
                return new Pair(0, uploadPair.second);
            }
            int retryTimes = task.getRetryTimes();
            task.increaseCount(partIndexRealUploadIndex);
            Logger.i("galerie.upload.ParallelUploadManager", "part index:%d retry count:%d", partIndexRealUploadIndex, retryTimes);
            uploadPair =
                    uploadPart(
                            body, null, task.getFilePath(),
                            partIndexRealUploadIndex, task, task.getPartCount(),
                            uploadType, partProgress, pipelineExtraSplitInfo, partDataLength);
        }
        return new Pair<Integer, UploadErrorEntity>(body.length, UploadErrorEntity.EMPTY);

    }

    /**
     * Sends one part and returns (true, EMPTY) only when the server's JSON names this part number.
     * Any other outcome returns false with an error code that marks the stage: 27 oversize, 18
     * canceled, 26 manager failed, 16 part-number mismatch, 7 I/O, 13 empty body, 8 bad JSON.
     * readAndUploadPart in custom-stream mode passes an empty body together with a config holding
     * the part's offset and size.
     */
    @NonNull
    public Pair<Boolean, UploadErrorEntity> uploadPart(@NonNull byte[] body,
                                                       @Nullable PartStreamConfig contourConfig,
                                                       @NonNull String filePath,
                                                       int partNum,
                                                       @NonNull UploadTask uploadTask,
                                                       int totalPartCount, UploadFileConstant.UploadTaskType uploadType,
                                                       Map<Integer, Long> partIndexProgressMap, @Nullable PipelineSplitInfo pipelineExtraSplitInfo, int partDataLength) {
        Logger.i("galerie.upload.ParallelUploadManager", "partData length :%d", partDataLength);
        // 20971520 is 20 × 1024 × 1024; the check runs before any request is built, and the task
        // is paused through setPaused2.
        if (uploadType == UploadFileConstant.UploadTaskType.VIDEO_PIPELINE_UPLOAD && partDataLength > 20971520) {
            UploadErrorEntity error = UploadErrorEntity.Builder.create()
                    .setErrorCode(27)
                    .setErrorMsg("Big File Part Oversize")
                    .build();

            uploadTask.setPaused2(true);
            return new Pair<>(Boolean.FALSE, error);
        }


        Map<String, String> uploadPartUrlHeaders = new HashMap<>();
        String personalInfoString = uploadTask.getUserAgent();
        if (!TextUtils.isEmpty(personalInfoString)) {
            uploadPartUrlHeaders.put("User-Agent", personalInfoString);
        }
        String originHost = UploadHostUtil.resolveHost(uploadTask, uploadTask.getUploadHost());
        // findPreResolveIp looks up the host in the replace-IP map that getCustomHeaders returns.
        String preResolveIp = UploadHostUtil.findPreResolveIp(getCustomHeaders(), originHost);


        String uploadPartUrl = "";
        Map<String, List<String>> preResolveIps = null;
        // Both branches build the same URL. The condition only decides whether a host-to-IP
        // mapping is attached, which needs an allowed network type, a pre-resolved IP that differs
        // from the host, verification off, and both values non-empty.
        if (isNetworkAllowed(uploadTask.getNetworkType()) && !TextUtils.equals(originHost, preResolveIp) && !uploadTask.isVerifyEnabled()) {
            uploadPartUrl = UploadHostUtil.buildUploadPartUrl(uploadTask, uploadType);
            if (!TextUtils.isEmpty(preResolveIp) && !TextUtils.isEmpty(originHost)) {
                List<String> ips = new ArrayList<>();
                ips.add(preResolveIp);
                preResolveIps = new HashMap<>(1);
                preResolveIps.put(originHost, ips);
            }
        } else {
            uploadPartUrl = UploadHostUtil.buildUploadPartUrl(uploadTask, uploadType);
        }
        uploadPartUrlHeaders.put(
                "Content-Type",
                "multipart/form-data; boundary=---011000010111000001101001");


        // getAntiToken receives the URL only after both parameter sets are appended.
        uploadPartUrl = UploadRequestUtil.appendCommonParams(uploadPartUrl, uploadTask);
        uploadPartUrl = UploadRequestUtil.appendTaskParams(uploadPartUrl, uploadTask);

        String antiContent = UploadRequestUtil.getAntiToken(uploadTask, uploadPartUrl);
        if (!TextUtils.isEmpty(antiContent)) {
            uploadPartUrlHeaders.put("anti-token", antiContent);
        }

        // The default user agent is used only when the task supplied none.
        if (!uploadPartUrlHeaders.containsKey("User-Agent")) {
            uploadPartUrlHeaders.put("User-Agent", UploadRequestUtil.getUserAgent());
        }

        Map<String, String> bodyMap = new HashMap<>();
        UploadRequest req;
        // Two form layouts. Sign uploads and both video types send sign and part_num with the file
        // field part_file. All other uploads send upload_sign, total_part_num and part_num1 with
        // part_file1.
        if (uploadTask.isSignUpload() || uploadType == UploadFileConstant.UploadTaskType.VIDEO_UPLOAD || uploadType == UploadFileConstant.UploadTaskType.VIDEO_PIPELINE_UPLOAD) {
            bodyMap.put("sign", uploadTask.getSign());
            bodyMap.put("part_num", partNum + "");

            if (pipelineExtraSplitInfo != null) {
                JSONObject extraParams = pipelineExtraSplitInfo.getExtraParams();
                if (extraParams != null) {
                    bodyMap.put("extra_params", extraParams.toString());
                }

                // The original-part fields are added only when the re-split switch is on.
                if (UploadConfig.getInstance().getAbEnablePipelineReSplit()) {
                    bodyMap.put("original_video_part_index", pipelineExtraSplitInfo.getOriginPartIndex() + "");
                    bodyMap.put("original_video_part_num_list", pipelineExtraSplitInfo.getRealPartListStr());
                }
            }
            req = UploadRequest.UploadRequestBuilder.create()
                    .setFileKey(uploadTask.getFileKey())
                    .setFile("", body)
                    .setFileInfo("part_file", filePath)
                    .setHeaders(uploadPartUrlHeaders)
                    .setFormParams(bodyMap)
                    .setUrl(uploadPartUrl)
                    .setMultiHeaders(preResolveIps)
                    .setConfig(contourConfig)
                    .build();
        } else {
            bodyMap.put("upload_sign", uploadTask.getUploadSign());
            bodyMap.put("total_part_num", totalPartCount + "");
            bodyMap.put("part_num1", partNum + "");

            req = UploadRequest.UploadRequestBuilder.create()
                    .setFileKey(uploadTask.getFileKey())
                    .setFile("", body)
                    .setFileInfo("part_file1", filePath)
                    .setHeaders(uploadPartUrlHeaders)
                    .setFormParams(bodyMap)
                    .setUrl(uploadPartUrl)
                    .setMultiHeaders(preResolveIps)
                    .setConfig(contourConfig)
                    .build();
        }
        Logger.i("galerie.upload.ParallelUploadManager", "uploadPartUrl: %s, uploadPartHeaders: %s, bodyMap: %s",
                uploadPartUrl,
                LogFormatter.formatHeaders(uploadPartUrlHeaders),
                bodyMap.toString()
        );
        Map<String, String> extraParams = new HashMap<>();
        // A limit of 0 or less passes null, so the call gets no speedLimit entry; a limit of 500
        // passes "500".
        if (uploadTask.getSpeedLimit() <= 0) {
            extraParams = null;
        } else {
            extraParams.put("speedLimit", String.valueOf(uploadTask.getSpeedLimit()));
        }

        // Cancellation is checked after the request is built but before a call object exists, so
        // nothing needs to be unregistered.
        if (uploadTask.isCanceled()) {
            Logger.e("galerie.upload.ParallelUploadManager", "Task Is Canceled");
            UploadErrorEntity error = UploadErrorEntity.Builder.create()
                    .setErrorCode(18)
                    .setErrorMsg("Task Is Canceled")
                    .setLinkUrl(uploadPartUrl)
                    .setPreResolveIps(preResolveIps)
                    .build();
            return new Pair<>(Boolean.FALSE, error);
        }

        UploadRecord.UploadOptions requestOptions = uploadTask.getRequestOptions();
        if (requestOptions != null) {
            // Written on every attempt of every part, so the shared options object holds the URL
            // of the most recent attempt.
            requestOptions.key = uploadPartUrl;
        }
        UploadCall<UploadResponse> upAfterCall;
        if (uploadTask.isVerifyEnabled()) {

            upAfterCall = GlobalNetworkFactory.getUploadFactory()
                    .newVerifiedCall(
                            req,
                            UploadRequestUtil.createHostVerifier("*.shop.example"),
                            GalerieService.getInstance().getDns(),
                            extraParams
                    );
        } else {
            upAfterCall = GlobalNetworkFactory.getUploadFactory()
                    .newCall(
                            req,
                            GalerieService.getInstance().getDns(),
                            extraParams
                    );
        }

        // The call stays registered with the task while it runs and is removed afterwards,
        // including on the early failed exit below.
        uploadTask.addCaller(upAfterCall);
        Logger.i("galerie.upload.ParallelUploadManager", "part:%s add caller task", partNum);
        // Checked just before sending, so a part whose sibling failed while this request was being
        // built is not sent.
        if (failed) {
            uploadTask.removeCaller(upAfterCall);

            Logger.e("galerie.upload.ParallelUploadManager", "Big File Part Fail");
            UploadErrorEntity error = UploadErrorEntity.Builder.create()
                    .setErrorCode(26)
                    .setErrorMsg("Big File Part Fail")
                    .setLinkUrl(uploadPartUrl)
                    .setPreResolveIps(preResolveIps)
                    .build();



            return new Pair<>(Boolean.FALSE, error);
        }
        UploadResponse uploadResponse = upAfterCall.execute(new ProgressCallback() {

            @Override
            public void onProgress(long curReqCurProgress, long curReqTotalSize) {
                // Progress is scaled to the part's own byte length.
                long partProgress = UploadRequestUtil.calculateProgress(curReqCurProgress, curReqTotalSize, partDataLength);
                boolean needSendReport;
                // 进度增量超过总大小的 1% 或分片已传完时才上报
                if (partIndexProgressMap.containsKey(partNum)) {

                    long lastPartProgress = partIndexProgressMap.get(partNum);
                    long partProgressDuration = partProgress - lastPartProgress;
                    // Reports carry only the increase since the last stored value. With a 100 MB
                    // upload the threshold is 1 MB: a change from 2 MB to 2.5 MB is not reported,
                    // but reaching the part's full length with any increase is.
                    needSendReport = partProgressDuration > uploadTask.getUploadSize() / 100
                            || (partProgress == partDataLength && partProgressDuration > 0);
                    if (needSendReport) {
                        Logger.d("galerie.upload.ParallelUploadManager", "set part:%d prepro:%d pretotal:%d ; nowpro:%d nowtotal:%d", partNum, curReqCurProgress, curReqTotalSize, partProgress, partDataLength);
                        partIndexProgressMap.put(partNum, partProgress);
                        reportProgress(partProgressDuration, uploadTask, uploadType);
                    }

                } else {
                    // The first report for a part sends its absolute progress, because nothing has
                    // been stored for it yet.
                    needSendReport = partProgress > uploadTask.getUploadSize() / 100
                            || (partProgress == partDataLength);


                    if (needSendReport) {
                        Logger.d("galerie.upload.ParallelUploadManager", "set part:%d prepro:%d pretotal:%d ; nowpro:%d nowtotal:%d", partNum, curReqCurProgress, curReqTotalSize, partProgress, partDataLength);
                        partIndexProgressMap.put(partNum, partProgress);
                        reportProgress(partProgress, uploadTask, uploadType);
                    }
                }
            }
        });
        uploadTask.removeCaller(upAfterCall);
        // A 424 response refreshes the task's token only if the new token is non-empty and
        // differs; the response is still checked below.
        if (uploadResponse.getErrorCode() == 424) {
            String newToken = GalerieService.getInstance().getGalerieInnerImpl().getToken();
            if (!TextUtils.isEmpty(newToken) && !TextUtils.equals(uploadTask.getAccessToken(), newToken)) {
                Logger.i("galerie.upload.ParallelUploadManager", "response code 424, fresh new token:" + LogFormatter.formatToken(newToken));
                uploadTask.setAccessToken(newToken);
            }
        }
        String msg = uploadResponse.toString();
        String responseString = "";
        // A null body becomes the empty string and takes the empty-body branch.
        if (uploadResponse.getBodyString() != null) {
            responseString = uploadResponse.getBodyString();
        }
        String fail = "Big File Part Fail";
        UploadErrorEntity error;
        try {
            if (!TextUtils.isEmpty(responseString)) {
                JSONObject responseBodyJson = new JSONObject(responseString);
                boolean isPartUploadSuccess;
                if (uploadTask.isSignUpload() || uploadType == UploadFileConstant.UploadTaskType.VIDEO_UPLOAD || uploadType == UploadFileConstant.UploadTaskType.VIDEO_PIPELINE_UPLOAD) {
                    // A missing field yields -1, so it counts as a mismatch.
                    int uploadedPartNum = responseBodyJson.optInt("uploaded_part_num", -1);
                    if (uploadedPartNum != partNum) {
                        fail = "Big File Part Fail";
                        isPartUploadSuccess = false;
                        Logger.i("galerie.upload.ParallelUploadManager", "uploadPart fail, part index error, partIndex:" + partNum + "&& response is:" + msg + "&& response body string is:" + responseString);
                    } else {
                        isPartUploadSuccess = true;
                    }
                } else {
                    List<Integer> uploadedPartNumList = JsonUtils2.fromJsonArray(responseBodyJson.optString("uploaded_part_num_list"), Integer.class);
                    // Only the first entry of the list is compared with the part number; an empty
                    // list fails.
                    if (uploadedPartNumList.size() <= 0 || uploadedPartNumList.get(0) != partNum) {
                        fail = "Big File Part Fail";
                        isPartUploadSuccess = false;
                        Logger.i("galerie.upload.ParallelUploadManager", "uploadPart fail, list error, partIndex:" + partNum + "&& response is:" + msg + "&& response body string is:" + responseString);
                    } else {
                        isPartUploadSuccess = true;
                    }
                }
                if (!isPartUploadSuccess) {
                    error = UploadErrorEntity.Builder.create()
                            .setErrorCode(16)
                            .setErrorMsg(fail)
                            .setResCode(uploadResponse.getStatusCode())
                            .setResMsg(uploadResponse.getBodyString())
                            .setException(uploadResponse.getException())
                            .setLinkUrl(uploadPartUrl)
                            .setPreResolveIps(preResolveIps)
                            .build();
                    return new Pair<>(Boolean.FALSE, error);
                }
            } else {
                // An empty body gives code 13, or code 7 when the response carries an IOException.
                int exceptionCode = 13;
                if (uploadResponse.getException() instanceof IOException) {
                    fail = "Big File Part IOException";
                    exceptionCode = 7;
                }
                Logger.i("galerie.upload.ParallelUploadManager", "uploadPart fail, response.body string null, partIndex:" + partNum + "&& response is:" + msg + "&& response body string is:" + responseString);
                error = UploadErrorEntity.Builder.create()
                        .setErrorCode(exceptionCode)
                        .setErrorMsg(fail)
                        .setResCode(uploadResponse.getStatusCode())
                        .setResMsg(uploadResponse.getBodyString())
                        .setException(uploadResponse.getException())
                        .setLinkUrl(uploadPartUrl)
                        .setPreResolveIps(preResolveIps)
                        .build();
                return new Pair<>(Boolean.FALSE, error);
            }



        } catch (JSONException e2) {
            Logger.e("galerie.upload.ParallelUploadManager", "uploadPart.json error:" + e2.getMessage() + "&& response is:" + msg + "&& response body string is:" + responseString);
            error = UploadErrorEntity.Builder.create()
                    .setErrorCode(8)
                    .setErrorMsg("Big File Part JSONException")
                    .setResCode(uploadResponse.getStatusCode())
                    .setResMsg(uploadResponse.getBodyString())
                    .setException(e2)
                    .setLinkUrl(uploadPartUrl)
                    .setPreResolveIps(preResolveIps)
                    .build();
            return new Pair<>(Boolean.FALSE, error);
        }
        Logger.i("galerie.upload.ParallelUploadManager", "uploadPart success, partIndex: %d", partNum);

        return new Pair<>(Boolean.TRUE, UploadErrorEntity.EMPTY);

    }


    /**
     * Callers pass deltas, or a whole part size for skipped parts, so the sum under progressLock
     * is the upload's total. The pipeline notifier receives only the total, while the other
     * notifier also receives the upload size.
     */
    public void reportProgress(long partProgress, UploadTask uploadTask, UploadFileConstant.UploadTaskType uploadType) {
        synchronized (progressLock) {
            totalProgress += partProgress;
            Logger.d("galerie.upload.ParallelUploadManager", "parallel total progress:%d", totalProgress);
            if (uploadType == UploadFileConstant.UploadTaskType.VIDEO_PIPELINE_UPLOAD) {
                PipelineProgressNotifier
                        .getInstance()
                        .notifyProgress(totalProgress, uploadTask);
            } else {
                UploadProgressNotifier.getInstance().notifyProgress(totalProgress, uploadTask.getUploadSize(), uploadTask, false);
            }
        }
    }

    /**
     * Double-checked under stateLock: only the first call with ans true records its reason and
     * gets true. Every later call, and any call with ans false, returns false and leaves the first
     * reason in place.
     */
    public boolean setFailed(boolean ans, UploadErrorEntity reason) {
        if (!ans) {
            return false;
        }
        if (!failed) {
            synchronized (stateLock) {
                if (!failed) {
                    failed = ans;
                    failReason = reason;
                    return ans;
                }
            }
        }
        return false;
    }

    /**
     * Returns (part size, EMPTY) on success or on a part skipped through a break point, (0, null)
     * past the last part or after failure, and (0, error) on a read error or exhausted retries.
     */
    public Pair<Integer, UploadErrorEntity> readAndUploadPart(Map<Integer, Long> partIndexProgressMap) {
        byte[] partData = {};
        int partIndex = 0;
        int curPartSize = 0;
        PartStreamConfig config = null;

        synchronized (partLock) {

            partIndex = nextPartIndex();
            Logger.i("galerie.upload.ParallelUploadManager", "readInputStream partIndex:%s", partIndex);
            // Part indices start at 1, so with four parts the fifth call ends; the counter still
            // advances on each call.
            if (partIndex > task.getPartCount()) {
                Logger.i("galerie.upload.ParallelUploadManager", "parallel upload end");
                return new Pair<>(0, null);
            }

            if (failed) {
                Logger.i("galerie.upload.ParallelUploadManager", "parallel upload failed");
                return new Pair<>(0, null);
            }

            // In custom-stream mode nothing is read here. With a 12 MiB upload, 5 MiB parts and
            // three parts, parts 1 and 2 are 5 MiB, part 3 is 12 − 2 × 5 = 2 MiB, and part 3's
            // offset is (3 − 1) × 5 = 10 MiB.
            if (UploadConfig.getInstance().getAbEnableCustomInputStreamModel() && task.getSpeedLimit() <= 0) {
                if (partIndex != task.getPartCount()) {
                    curPartSize = partSize;
                } else {
                    curPartSize = (int) (task.getUploadSize() - (long) (partIndex - 1) * partSize);
                }
                config = new PartStreamConfig.Builder()
                        .setFileInfo(task.getFileInfo())
                        .setPartIndex(partIndex)
                        .setPartSize(curPartSize)
                        .setReadSize((int) UploadConfig.getInstance().getInputStreamReadSize())
                        .setOffset((partIndex - 1L) * partSize)
                        .build();

            } else {
                // Reading under partLock keeps the order of data in the stream matched to
                // partIndex; a short read is trimmed so the body length equals curPartSize.
                try {
                    partData = new byte[partSize];
                    curPartSize = inputStream.read(partData, 0, partSize);


                    if (curPartSize > 0 && curPartSize != partSize) {
                        partData = Arrays.copyOf(partData, curPartSize);
                    }
                } catch (IOException e) {
                    UploadErrorEntity error = UploadErrorEntity.Builder.create()
                            .setErrorCode(7)
                            .setErrorMsg("Big File Part IOException")
                            .setException(e)
                            .build();

                    return new Pair<>(0, error);
                }
            }
        }

        // Parts already in the session's uploaded set count toward progress but are not sent; in
        // stream mode their bytes have still been read, which keeps the stream position aligned.
        if (task.isNeedRetry() && task.getSessionInfo().getUploadedParts().contains(partIndex)) {
            Logger.i("galerie.upload.ParallelUploadManager", "parallel use break point, skip part:%d", partIndex);
            reportProgress(curPartSize, task, uploadType);
            return new Pair<>(curPartSize, UploadErrorEntity.EMPTY);
        }



        Pair<Boolean, UploadErrorEntity> ansPair = uploadPart(
                partData, config, task.getFilePath(),
                partIndex, task, task.getPartCount(),
                uploadType, partIndexProgressMap, null, curPartSize
        );

        while (!ansPair.first) {
            if (task.getRetryCount() >= task.getMaxRetryCount() || task.isCanceled() || failed) {
                return new Pair(0, ansPair.second);
            }
            int retryCount = task.getRetryTimes();
            task.increaseCount(partIndex);
            Logger.i("galerie.upload.ParallelUploadManager", "part index:%d retry count:%d", partIndex, retryCount);


            // A new config with the same offset and size is built for each attempt; in stream mode
            // the same byte array is resent.
            if (UploadConfig.getInstance().getAbEnableCustomInputStreamModel() && task.getSpeedLimit() <= 0) {
                config = new PartStreamConfig.Builder()
                        .setFileInfo(task.getFileInfo())
                        .setPartIndex(partIndex)
                        .setPartSize(curPartSize)
                        .setReadSize((int) UploadConfig.getInstance().getInputStreamReadSize())
                        .setOffset((partIndex - 1L) * partSize)
                        .build();
            }
            ansPair = uploadPart(
                    partData, config, task.getFilePath(),
                    partIndex, task, task.getPartCount(),
                    uploadType, partIndexProgressMap, null, curPartSize
            );


        }


        // Completed parts are added to the session and saved under the remote file id only for
        // resumed tasks.
        if (task.isResumed2()) {
            task.getSessionInfo().getUploadedParts().add(partIndex);
            SessionInfoStore.getInstance().save(task.getRemoteFileId(), task.getSessionInfo());
        }
        return new Pair<>(curPartSize, UploadErrorEntity.EMPTY);

    }

    public ParallelUploadManager(@NonNull UploadTask task, UploadFileConstant.UploadTaskType uploadType, int partSize) {
        this.task = task;
        this.uploadType = uploadType;
        this.partSize = partSize;
    }

    public int nextPartIndex() {
        // Pre-increment makes the first index 1; there is no lock here, so callers must hold
        // partLock.
        return ++partCounter;
    }

    public long addUploadedBytes(long length) {
        // Returns the new total after adding.
        return uploadedBytes.addAndGet(length);
    }

    public final boolean isNetworkAllowed(int networkType) {
        return NetworkPolicy.getInstance().isAllowed(networkType);
    }


    public final Map<String, List<String>> getCustomHeaders() {
        return UploadConfig.getInstance().getReplaceIpMap();
    }

    public boolean isFailed() {
        return failed;
    }

    public UploadErrorEntity getFailReason() {
        return failReason;
    }
}

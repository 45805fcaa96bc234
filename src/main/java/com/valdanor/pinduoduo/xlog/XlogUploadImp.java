/*
 * Uploads one local log file to a remote store in three steps and then reports where it ended up.
 * start() fires the chain: request a signature, then init the upload, then send the file in 5 MiB
 * parts on a TaskExecutor thread, then complete the upload, then report the download address. Each
 * asynchronous callback starts the next step only on success. Any failure stops the chain, sets
 * state to 2, records the failure through recordFailure, and usually tells the UploadReporter via
 * setStatus/logError/finish. Status codes also go to XlogUpload.onUploadStatus.
 */
package com.valdanor.pinduoduo.xlog;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Keep;

import base.arch.common.log.Logger;
import base.arch.foundation.network.call.HttpCall;
import base.arch.foundation.network.call.HttpResponse;
import base.arch.foundation.thread.pool.TaskExecutor;

import com.google.gson.Gson;
import com.tencent.mars.xlog.PLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;

/**
 * Runs one upload attempt for one file. The fields set in the constructor and setExtras are read
 * by every later step; uploadSign is filled in by the signature step before any other request uses
 * it.
 */
public class XlogUploadImp {
    private static final String TAG = "Pdd.XlogUploadImp";
    // 每个分片的大小
    private static final int PART_SIZE = 5 * 1024 * 1024;

    // 上传状态码
    private static final int UPLOAD_SUCCESS_COMPLETE = 0;
    /**
     * Non-negative codes mark progress and success; negative codes name the step that failed. All
     * of them go to XlogUpload.onUploadStatus.
     */
    private static final int UPLOAD_REQUEST = 1;
    private static final int UPLOAD_BEGIN = 2;
    private static final int UPLOAD_ERR_GET_SIGNATURE = -1;
    private static final int UPLOAD_ERR_INIT_REQUEST = -2;
    private static final int UPLOAD_ERR_FILE = -3;
    private static final int UPLOAD_ERR_BODY = -4;
    private static final int UPLOAD_ERR_COMPLETE = -5;
    private static final int UPLOAD_ERR_REPORT = -6;

    /**
     * Path of the local file; its length decides how many parts are sent.
     */
    private String filePath;
    /**
     * Name sent with the init and part requests, built in the constructor from filePath and
     * logType.
     */
    private String remoteFileName;
    /**
     * Signature from the first request, sent as upload_sign on the init, part and complete
     * requests.
     */
    private String uploadSign;
    private String uuid;
    private String pddId;
    private String pddUid;
    private long fileLength;
    /**
     * Chooses the signature host and is passed to saveFailure; every later request goes to the
     * offline host whatever this is.
     */
    private boolean online = true;

    /**
     * Set only by setExtras and passed as-is to saveFailure.
     */
    private int mode = 0;
    // 0: 代表未执行， 1代表上传成功， 2代表已失败结束
    public int state = 0;
    private String accessKey;
    /**
     * Holds app_version and additional_info for the address report and is passed to saveFailure;
     * setExtras replaces its contents.
     */
    private Map<String,String> extraInfo = new HashMap<>();
    private String secretKey;
    /**
     * Gets the callbacks for progress, errors, success and finish of this upload, keyed by taskId.
     */
    UploadReporter reporter;
    private String logType;
    private String taskId;

    /**
     * Shared by the static nested types and by reportAddress to serialize the report body.
     */
    private static final Gson gson = new Gson();
    /**
     * The file path must contain ".xlog", or indexOf returns -1 and substring throws
     * StringIndexOutOfBoundsException. The text before the first ".xlog" is kept with any
     * directories, so "/logs/a.xlog" with logType "main" gives remoteFileName "/logs/a.main_xlog".
     */
    public XlogUploadImp(String pddUid, String file, String taskID, String logType, String uuid,  boolean online, String id, UploadReporter reporter,
                         String accessKey, String secretKey) {
        this.pddUid = pddUid;
        this.uuid = uuid;
        this.filePath = file;
        this.online = online;
        this.pddId = id;
        this.reporter = reporter;
        this.accessKey = accessKey;
        this.secretKey = secretKey;
        this.taskId = taskID;
        this.logType = logType;
        this.remoteFileName = file.substring(0,file.indexOf(".xlog"))+"."+logType+"_xlog";
    }

    /**
     * First step of the chain. It fetches the signature for XlogUpload.bucketTag and calls
     * initUpload only when a non-empty signature comes back; a null body, null signature or empty
     * signature is treated as a failure.
     */
    private void requestSignature() {
        String requestUrl;
        final Map<String, String> param = new HashMap<String, String>();
        param.put("bucket_tag", XlogUpload.bucketTag);
        final Map<String, String> header = XlogHttp.headers(accessKey, secretKey);
        // Only this request chooses between the online and offline hosts.
        if (online) {
            requestUrl = UrlConfig.onlineHost() + UrlConfig.signaturePath;
        } else {
            requestUrl = UrlConfig.offlineHost() + UrlConfig.signaturePath;
        }
        PLog.i(TAG,"url:%s, header:%s, params:%s",requestUrl, header, param);
        // The start time is captured by the callbacks so each log line shows the elapsed
        // milliseconds.
        final long startTime = SystemClock.elapsedRealtime();
        HttpCall.Builder request = HttpCall.newBuilder(requestUrl);
        request.headers(header);
        request.params(param);
        request.build().enqueue(new HttpCall.Callback<GetSignatureResp>() {
            @Override
            public void onFailure(IOException exception) {
                String str = String.format("getSignature onFailure cost:%d, err:%s", SystemClock.elapsedRealtime()-startTime, exception);
                PLog.e(TAG, str);
                recordFailure(UPLOAD_ERR_GET_SIGNATURE, str);
                state = 2;
                reporter.setStatus(taskId, str);
                reporter.logError(taskId+":"+str);
                reporter.finish(taskId, true);
            }

            @Override
            public void onResponse(HttpResponse<GetSignatureResp> response) {
                GetSignatureResp resp = response.body();
                String str = String.format("getSignature onResponseSuccess cost:%d, response:%s, err:%s",
                        SystemClock.elapsedRealtime()-startTime, resp, response.error());
                PLog.i(TAG, str);
                // The signature is stored before initUpload runs, because the init, part and
                // complete requests all read uploadSign.
                if (resp != null && resp.signature != null && resp.signature.length() > 0) {
                    PLog.i(TAG, "signature.len :%s",  resp.signature.length());
                    uploadSign = resp.signature;
                    initUpload();
                } else {
                    recordFailure(UPLOAD_ERR_GET_SIGNATURE, str);
                    state = 2;
                    reporter.setStatus(taskId, str);
                    reporter.logError(taskId+":"+str);
                    reporter.finish(taskId, true);
                }
            }
        });
    }

    /**
     * Second step. It registers remoteFileName under the signature, and only a body with success
     * true moves on to the parts.
     */
    private void initUpload() {
        Map<String, String> header = XlogHttp.headers(accessKey, secretKey);
        header.put("content-type", "application/json");
        final Map<String, String> param = new HashMap<String, String>();
        param.put("upload_sign", uploadSign);
        param.put("file_name", remoteFileName);
        param.put("content_type", "application/json");
        final long startTime = SystemClock.elapsedRealtime();
        // Uses the offline host even when online is true.
        String requestUrl = UrlConfig.offlineHost() + UrlConfig.initPath;
        HttpCall.Builder request = HttpCall.newBuilder(requestUrl);
        request.headers(header);
        request.params(param);
        request.build().enqueue(new HttpCall.Callback<UploadInitResp>() {
            @Override
            public void onFailure(IOException exception) {
                String str = String.format("initUpload onFailure cost:%d, err:%s", SystemClock.elapsedRealtime()-startTime, exception);
                PLog.e(TAG, str);
                recordFailure(UPLOAD_ERR_INIT_REQUEST, str);
                state = 2;
                reporter.setStatus(taskId, "initUpload onFailure");
                reporter.logError(taskId+":initUpload onFailure");
                reporter.finish(taskId, true);
            }

            @Override
            public void onResponse(HttpResponse<UploadInitResp> response) {
                UploadInitResp resp = response.body();
                String str = String.format("initUpload onResponseSuccess cost:%d, response:%s, err:%s",
                        SystemClock.elapsedRealtime()-startTime, resp, response.error());
                PLog.i(TAG,str);
                if (resp != null && resp.success) {
                    // uploadParts blocks on file reads, synchronous HTTP calls and retry sleeps,
                    // so it runs on a TaskExecutor thread and not in this callback.
                    TaskExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            uploadParts();
                        }
                    });
                } else {
                    recordFailure(UPLOAD_ERR_INIT_REQUEST, str);
                    state =  2;
                    reporter.setStatus(taskId, "initUpload  response is null");
                    reporter.logError(taskId+"initUpload  response is null");
                    reporter.finish(taskId, true);
                }
            }
        });
    }

    /**
     * Every failure is sent to XlogUpload.onUploadStatus. Failures other than UPLOAD_ERR_REPORT
     * are also saved through XlogHttp.saveFailure, with a summary cut to the first 200 characters
     * of errInfo and the full text kept alongside it.
     */
    private void recordFailure(int errCode, String errInfo) {
        reportStatus(errCode, errInfo);
        if (errCode != UPLOAD_ERR_REPORT) {
            String shortInfo = errInfo.length() > 200 ? errInfo.substring(0, 200) : errInfo;
            XlogHttp.saveFailure(pddUid, logType + "-failed-" + getFailureType(errCode) +":" + shortInfo, errInfo, uuid,
                    online, pddId, mode, extraInfo, accessKey, secretKey);
        }
    }

    @Keep
    public static class ReportBody {
        int appid;
        String uuid;
        String address;
        String pdduid;
        String pddid;
        String app_version;
        String os;
        String additional_info;
    }

    /**
     * Last step, started after a successful completeUpload. It posts the download URL with the ids
     * as a JSON body. Only here does state become 1, and neither branch calls the reporter.
     */
    private void reportAddress(String downloadURL) {
        String requestURL = UrlConfig.offlineHost() + UrlConfig.reportPath;
        ReportBody body = new ReportBody();
        body.appid = XlogUpload.appId;
        body.address = downloadURL;
        body.uuid = uuid;
        body.pddid = pddId;
        body.pdduid = pddUid;
        // Sent as the fixed string "1" for the os field.
        body.os = "1";

        String app_version = extraInfo.get("app_version");
        String additionalInfo = extraInfo.get("additional_info");
        // Empty or missing extras leave the field null, and Gson leaves null fields out of the
        // JSON by default.
        if (!TextUtils.isEmpty(app_version)) {
            body.app_version = app_version;
        }
        if (!TextUtils.isEmpty(additionalInfo)) {
            body.additional_info = additionalInfo;
        }

        final String reportBodyJson = gson.toJson(body);
        Logger.log(TAG, "report address body:"+reportBodyJson);

        final long startTime = SystemClock.elapsedRealtime();
        HttpCall.Builder request = HttpCall.newBuilder(requestURL);
        request.headers(XlogHttp.headers(accessKey, secretKey));
        request.body(reportBodyJson);
        request.build().enqueue(new HttpCall.Callback<ReportLogFileResp>() {
            @Override
            public void onFailure(IOException exception) {
                String str = String.format("reportAddress onFailure cost:%d, err:%s", SystemClock.elapsedRealtime()-startTime, exception);
                PLog.e(TAG, str);
                // A report failure marks the upload failed, but recordFailure skips saveFailure
                // for UPLOAD_ERR_REPORT.
                recordFailure(UPLOAD_ERR_REPORT, str);
                state = 2;
            }

            @Override
            public void onResponse(HttpResponse<ReportLogFileResp> response) {
                ReportLogFileResp resp = response.body();
                String str = String.format("reportAddress onResponseSuccess cost:%d, response:%s, err:%s",
                        SystemClock.elapsedRealtime()-startTime, resp, response.error());
                PLog.i(TAG, str);
                if (resp != null && resp.success) {
                    reportCode(UPLOAD_SUCCESS_COMPLETE);
                    state = 1;
                } else {
                    recordFailure(UPLOAD_ERR_REPORT, str);
                    state =2;
                }
            }
        });
    }

    /**
     * Sends a progress or success code with an empty error text.
     */
    private static void reportCode(int code) {
        reportStatus(code, "");
    }

    private static void reportStatus(int code, String errorInfo) {
        XlogUpload.onUploadStatus(code, errorInfo);
    }

    /**
     * Third step. It reads the file one part at a time and uploads each part, trying up to three
     * times. It calls completeUpload only when every part succeeded; an empty file or an
     * unreadable file ends the chain.
     */
    private void uploadParts() {
        // 在开始上传之前一定要flush一把
        PLog.appenderFlush(true);
        // One client is shared by all part requests and retries of this upload.
        final OkHttpClient client = new OkHttpClient();
        // File.length() returns 0 for a missing file as well as an empty one, so both take the
        // zero-length failure path below.
        fileLength = new File(filePath).length();
        UploadStats.getInstance().setTotalLength(fileLength);

        PLog.i(TAG, "uploadBody totolLen:%d", fileLength);
        if (fileLength == 0) {
            recordFailure(UPLOAD_ERR_FILE, "uploadBody totolLen is 0");
            state = 2;
            reporter.setStatus(taskId, "uploadBody totalen is 0");
            reporter.logError(taskId+"uploadBody totalen is 0");
            reporter.finish(taskId, true);
            return;
        }
        // Ceiling division by PART_SIZE (5,242,880 bytes). A 12,582,912-byte file gives
        // (12,582,911 / 5,242,880) + 1 = 2 + 1 = 3 parts; a file of exactly 5,242,880 bytes gives
        // 0 + 1 = 1 part.
        long totalNum = (fileLength-1)/PART_SIZE + 1;
        FileInputStream fileInputStream = null;
        int index = 0;
        try {
            fileInputStream  = new FileInputStream(filePath);
            // index counts parts already confirmed. It advances only on success, so after the loop
            // it equals totalNum only if no part gave up.
            while (index < totalNum) {
                // A fresh buffer per part. read may fill fewer than PART_SIZE bytes, such as on
                // the last part, so byteLen goes with the buffer to say how much is valid.
                byte[] bytes = new byte[PART_SIZE];
                int byteLen = fileInputStream.read(bytes, 0, PART_SIZE);
                final XlogHttp.UploadResult uploadDetail = new XlogHttp.UploadResult();
                // UPLOAD_BEGIN is reported once per part, not once per upload.
                reportCode(UPLOAD_BEGIN);

                // Part numbers sent to the server are 1-based, so index 0 goes out as part 1.
                boolean ok = uploadPart(client, bytes, totalNum, index+1, byteLen, uploadDetail);
                String errMsg = "";
                if (!ok) {
                    errMsg = "err1:" + uploadDetail.detail;
                    // First retry after a 10-second sleep, then a second retry after 30 seconds.
                    // errMsg collects the detail from each failed attempt as err1, err2 and err3.
                    ok = retryUploadPart(client,bytes, index, totalNum, byteLen, 1000 * 10, uploadDetail);
                }
                if (!ok) {
                    errMsg = errMsg + ";  err2:"+uploadDetail.detail;
                    ok = retryUploadPart(client,bytes, index, totalNum, byteLen, 1000 * 30, uploadDetail);
                }
                // A part that fails all three attempts stops the loop with break, leaving index
                // below totalNum so completeUpload is not called.
                if (ok) {
                    reporter.onPartUploaded();
                    index++;
                } else {
                    errMsg = errMsg + ";  err3:" + uploadDetail.detail;
                    String errInfo = String.format("uploadBody error at:%d/%d, errInfo:%s",index + 1, totalNum,errMsg);
                    PLog.e(TAG, errInfo);
                    recordFailure(UPLOAD_ERR_BODY, errInfo);
                    state = 2;
                    reporter.setStatus(taskId, errInfo);
                    reporter.logError(taskId+":"+errInfo);
                    reporter.finish(taskId, true);
                    break;
                }
            }
        } catch ( IOException e) {
            // A failure to open or read the file ends the chain. This path calls setStatus and
            // finish but not logError.
            String str = String.format("uploadBody err:%s", e);
            recordFailure(UPLOAD_ERR_FILE, str);
            state = 2;
            reporter.setStatus(taskId, str);
            reporter.finish(taskId, true);
        } finally {
            // The stream is closed on every exit from the try, and a close error is ignored.
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e){}
            }
        }
        // 所有分片都上传成功后才通知完成
        if (index == totalNum) {
            PLog.i(TAG, "uploadBody now do logUploadComplete");
            completeUpload();
        }
    }

    /**
     * Fourth step. It asks the server to finish the signed upload; error_code 0 yields the
     * download URL, and anything else ends the chain as a failure.
     */
    private void completeUpload() {
        Map<String, String> header  = XlogHttp.headers(accessKey, secretKey);
        header.put("content-type", "application/json");
        final Map<String, String> param = new HashMap<String, String>();
        param.put("upload_sign", uploadSign);
        final long startTime = SystemClock.elapsedRealtime();
        String requestURL = UrlConfig.offlineHost() + UrlConfig.completePath;
        HttpCall.Builder request = HttpCall.newBuilder(requestURL);
        request.headers(header);
        request.params(param);
        request.build().enqueue(new HttpCall.Callback<UploadCompleteResp>() {
            @Override
            public void onFailure(IOException exception) {
                String str = String.format("uploadComplete onFailure cost:%d, err:%s", SystemClock.elapsedRealtime()-startTime, exception);
                PLog.e(TAG, str);
                recordFailure(UPLOAD_ERR_COMPLETE, str);
                state = 2;
                reporter.setStatus(taskId, str);
                reporter.logError(taskId+":"+str);
                reporter.finish(taskId, true);
            }

            @Override
            public void onResponse(HttpResponse<UploadCompleteResp> response) {
                UploadCompleteResp resp = response.body();
                String str = String.format("uploadComplete onResponseSuccess cost:%d, response:%s, err:%s",
                        SystemClock.elapsedRealtime()-startTime, resp, response.error());
                PLog.i(TAG, str);
                if (resp != null && resp.error_code == 0) {
                    // reportAddress is only enqueued here, so the reporter gets onSuccess and
                    // finish before the address report answers and before state becomes 1.
                    reportAddress(resp.download_url);
                    reporter.setStatus(taskId, resp.download_url);
                    reporter.onSuccess(resp.download_url);
                    reporter.finish(taskId, true);
                } else {
                    recordFailure(UPLOAD_ERR_COMPLETE, str);
                    state = 2;
                    reporter.setStatus(taskId, "onComplete:response is null or response.errorCode !=0");
                    reporter.logError(taskId+"onComplete:response is null or response.errorCode !=0");
                    reporter.finish(taskId, true);
                }
            }
        });
    }



    /**
     * Sleeps for sleepTime milliseconds, skipped when it is 0, and then re-sends the same part.
     * index is 0-based and converted to the 1-based part number. If interrupted, it prints the
     * stack trace and retries at once.
     */
    private boolean retryUploadPart(final OkHttpClient client,byte[] bytes, int index, long totalNum, int byteLen, long sleepTime, final XlogHttp.UploadResult uploadDetail) {
        PLog.e(TAG, "uploadBody retry %d/%d, len:%d, sleepTime:%d", index + 1, totalNum, byteLen, sleepTime);
        if (sleepTime != 0) {
            try {
                Thread.sleep(sleepTime);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return uploadPart(client, bytes, totalNum, index + 1, byteLen, uploadDetail);
    }

    /**
     * Sends one part synchronously through XlogHttp.uploadFile. It returns true only when a
     * response arrives, parses as UploadPartResp and has error_code 0. A null response or a parse
     * error counts as a failure, so the caller will retry.
     */
    private boolean uploadPart(OkHttpClient client,byte[] filePartBytes,long totalNum, int partNum, int byteLen, XlogHttp.UploadResult uploadDetail) {
        PLog.i(TAG, "upoadPart totalNum:%d, index:%d, byteLen:%d", totalNum, partNum , byteLen);
        Map<String,String> header = XlogHttp.headers(accessKey, secretKey);
        header.put("content-type", "multipart/form-data; boundary=---011000010111000001101001");
        Map<String, String> param  = new HashMap<String, String>();
        param.put("upload_sign", uploadSign);
        // Each request carries a single part, so total_part_num is "1" and the part's own number
        // goes in part_num1.
        param.put("total_part_num", "1");
        param.put("part_num1", partNum+"");
        final long startTime = SystemClock.elapsedRealtime();
        String respJson = XlogHttp.uploadFile(client, UrlConfig.offlineHost()+UrlConfig.partPath,
                header, param, "part_file1", remoteFileName, "application/octet-stream",filePartBytes, byteLen, uploadDetail);
        long cost = SystemClock.elapsedRealtime()-startTime;
        // The elapsed time is added to the detail text that uploadParts copies into errMsg.
        uploadDetail.detail = uploadDetail.detail + "cost:"+cost;
        if (respJson == null) {
            return false;
        }
        UploadPartResp resp = null;
        try {
            // Any parse exception is swallowed and leaves resp null, which makes the method return
            // false.
            resp = new Gson().fromJson(respJson, UploadPartResp.class);
        }catch (Exception e) {}

        PLog.i(TAG, "upoadPart, uploadDetail:%s,  resp: %s", uploadDetail.detail, resp);
        return resp != null && resp.error_code == 0;
    }

    /**
     * Holds the signature response; an absent or empty signature stops the chain.
     */
    @Keep
    static class GetSignatureResp {
        protected String signature;
        @Override
        public String toString() {
            return String.format("signature:%s",signature);
        }
    }

    /**
     * Holds the init response; only success is checked, and error_code and error_msg appear only
     * in logs.
     */
    @Keep
    static class UploadInitResp {
        protected boolean success;
        protected int error_code;
        protected String error_msg;
        @Override
        public String toString() {
            return String.format("success:%b, error_code:%d, error_msg:%s", success, error_code, error_msg);
        }
    }

    /**
     * Holds the complete response; error_code 0 means download_url holds the address passed on to
     * reportAddress and the reporter.
     */
    @Keep
    static class UploadCompleteResp {
        protected int error_code;
        protected String error_msg;
        protected String download_url;
        @Override
        public String toString() {
            return String.format("error_code:%d, error_msg:%s, download_url:%s", error_code, error_msg, download_url);
        }
    }

    /**
     * Holds the address report response; success true is the only path that sets state to 1.
     */
    @Keep
    static class ReportLogFileResp {
        protected boolean success;
        @Override
        public String toString() {
            return String.format("success:%s",success);
        }
    }

    /**
     * Holds the response to one part upload; only error_code is checked, and the other fields are
     * only logged.
     */
    @Keep
    static class UploadPartResp {
        protected int error_code;
        protected String error_msg;
        protected List<Integer> uploaded_part_num_list;

        @Override
        public String toString() {
            return String.format("error_code:%d, error_msg:%s, uploaded_part_num_list:%s", error_code, error_msg,uploaded_part_num_list);
        }
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * Must be called before start() for the values to reach the address report and the saved
     * failures. A null or empty map clears extraInfo; otherwise its entries replace the old ones.
     */
    protected void setExtras(int mode, Map<String, String> map) {
        this.mode = mode;
        if (map != null && map.size() > 0) {
            this.extraInfo.clear();
            this.extraInfo.putAll(map);
        } else {
            this.extraInfo.clear();
        }
    }

    /**
     * Reports UPLOAD_REQUEST and then enqueues the signature request; everything after it runs in
     * callbacks and on the TaskExecutor thread.
     */
    public void start() {
        PLog.i(TAG, XlogUpload.startMessage);
        reportCode(UPLOAD_REQUEST);
        requestSignature();
    }

    /**
     * Gives the label used in the saved failure summary. UPLOAD_ERR_FILE and any code not listed
     * give "other".
     */
    private String getFailureType(int errCode) {
        String str = "other";
        switch (errCode) {
            case UPLOAD_ERR_GET_SIGNATURE:
                str = "getSignature";
                break;
            case UPLOAD_ERR_INIT_REQUEST:
                str = "initUpload";
                break;
            case UPLOAD_ERR_BODY:
                str = "upload_body";
                break;
            case UPLOAD_ERR_COMPLETE:
                str = "complete";
                break;
            case UPLOAD_ERR_REPORT:
                str = "reportAddress";
                break;
        }
        return str;
    }
}

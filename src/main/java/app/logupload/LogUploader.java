/*
 * Drives the whole log upload as a chain of asynchronous steps, each started from the previous
 * step's success callback. The steps are: get a public upload signature, zip the given files into
 * one archive, start the upload, send the archive, complete the upload and report the returned
 * download address. The signature obtained first travels through every later step.
 * ZipUploadCallback and PartUploadListener carry it, together with the zip path, the uuid and the
 * caller's callback, between steps. Once the signature request has started, a failure at any step
 * calls onFailed on the caller's callback when it is not null. The caller's onSuccess is reached
 * only from the report step.
 */
package app.logupload;

import android.content.Context;
import android.text.TextUtils;

import com.valdanor.im.base.ApiEventListener;
import com.valdanor.im.base.ApiEventListenerWrapper;
import com.valdanor.im.common.utils.CollectionUtils;
import com.valdanor.im.common.utils.FileUtils;
import com.valdanor.im.common.utils.ZipUtils;
import com.valdanor.im.doraemon.Doraemon;
import com.valdanor.im.logger.Log;
import com.valdanor.kuaituantuan.network.HttpConfig;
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
import java.util.List;

import apm.file.SensitiveApiGuard;

import app.info.AppBuildInfo2;
import app.info.KttAppInfo;
import app.info.LoginSession;

public class LogUploader {

    /**
     * Shared async API used by every step; it is the LogUploadServiceImpl singleton.
     */
    public static AsyncLogUploadApi uploadApi = LogUploadServiceImpl.getInstance();

    /**
     * Outcome callback for a whole upload. ZipUploadCallback also implements it, to link the init
     * step to the part upload.
     */
    public interface UploadCallback {
        void onSuccess();

        void onFailed(String failedMsg);
    }

    /**
     * Returns without calling the callback when uid is empty, when the path list is empty, or when
     * FileUtils.getFileList yields no files. Otherwise the signature request starts and the
     * callback later hears the outcome. uid is only checked and logged here.
     */
    public static void tryUpload(final String uid, String uuid, List<String> filePaths, UploadCallback callback) {
        if (TextUtils.isEmpty(uid) || CollectionUtils.isEmpty(filePaths)) {
            Log.w("LogUploaderV2", "tryToUpload failed, uid(%s) or file list is null or nil.", uid);
            return;
        }

        List<File> fileList = FileUtils.getFileList(filePaths);
        if (fileList.isEmpty()) {
            Log.w("LogUploaderV2", "The valid fileList is empty.");
            return;
        }

        fetchSignatureAndUpload(fileList, uuid, callback);
    }

    public static void fetchSignatureAndUpload(List<File> fileList, String uuid, UploadCallback callback) {

        uploadApi.getPublicUploadSignAsync(new ApiEventListenerWrapper<GetPublicUploadSignResp>() {
            @Override
            public void onDataReceived(GetPublicUploadSignResp result) {
                Log.i("LogUploaderV2", "logUploadSign, onResponseSuccess");
                Log.i("LogUploaderV2", "get logUploadSign response : %s", result);

                // The signature is passed on even when absent; zipAndUpload turns an empty one
                // into onFailed.
                String signature = null != result ? result.getSignature() : null;
                zipAndUploadLogs(fileList, callback, signature, uuid);
            }

            @Override
            public void onException(int errorCode, String reason) {
                Log.e("LogUploaderV2", "logUploadSign, onResponseError(code:%d, error:%s)", errorCode, reason);
                if (null != callback) {
                    callback.onFailed(String.format("logUploadSign, onResponseError(code : %d, error : %s)", errorCode, reason));
                }
            }
        });
    }

    public static void zipAndUploadLogs(List<File> filesList, UploadCallback callback, String signature, String uuid) {
        zipAndUpload(filesList, callback, signature, uuid);
    }


    public static final Context context = Doraemon.getContext();

    /**
     * Region code from HttpConfig, read once at class load and sent as appid in the report.
     */
    public static final int appId = HttpConfig.getRegionCode();

    /**
     * Zips all files into temp/upload_log.zip under the app's external files directory, using the
     * same path on every call. It then starts the init step with a ZipUploadCallback that
     * remembers the signature, zip path and uuid.
     */
    public static void zipAndUpload(List<File> fileList, UploadCallback callback, String signature, String uuid) {

        if (TextUtils.isEmpty(signature)) {
            Log.w("LogUploaderV2", "logUploadSign, signature is null or nil");
            if (null != callback) {
                callback.onFailed("logUploadSign, signature is null or nil");
            }
            return;
        }

        final File cacheDir = SensitiveApiGuard.getExternalFilesDir(Doraemon.getContext(), null);

        final String outputPath = new File(cacheDir, "temp/upload_log.zip").getAbsolutePath();
        final File zipLog = new File(outputPath);
        FileUtils.createFileIfNeed(zipLog, true);

        boolean success = ZipUtils.zip(fileList, outputPath);
        if (success) {
            // Deletion is only registered for JVM exit, and only after a successful zip; nothing
            // here deletes the archive sooner.
            zipLog.deleteOnExit();
            Log.i("LogUploaderV2", "zip file length:" + zipLog.length());
        }

        Log.i("LogUploaderV2", "zip log result : %b, path : %s", success, outputPath);
        if (!success) {
            if (null != callback) {
                callback.onFailed(String.format("zip log failed, path : %s", outputPath));
            }
            return;
        }
        // The server-side file name is fixed as android_xlog.zip, whatever the local archive is
        // called.
        uploadInitAndCallback(signature, "android_xlog.zip", new ZipUploadCallback(signature, outputPath, uuid, callback));
    }

    /**
     * Posts the init request with the signature, file name and octet-stream content type. A null
     * response, or one whose isSuccess is false, ends in onFailed with the error code. Otherwise
     * the callback's onSuccess runs, which for ZipUploadCallback starts the part upload.
     */
    public static void uploadInitAndCallback(final String uploadSignature, final String fileName, final UploadCallback callback) {
        Log.i("LogUploaderV2", "uploadInit, uploadSignature : %s, fileName : %s", uploadSignature, fileName);
        UploadInitRequest req = new UploadInitRequest();
        UploadInitRequest request = req.setContentType("application/octet-stream").setFileName(fileName).setUploadSign(uploadSignature);
        uploadApi.uploadInitAsync(request, new ApiEventListenerWrapper<UploadInitResponse>() {
            @Override
            public void onDataReceived(UploadInitResponse resp) {
                Log.i("LogUploaderV2", "uploadInit, onDataReceived");

                if (null == resp) {
                    Log.e("LogUploaderV2", "uploadInit Resp is null");
                    if (null != callback) {
                        callback.onFailed("uploadInit Resp is null");
                    }
                    return;
                }
                Log.i("LogUploaderV2", "uploadInit response : %s", resp);
                if (!resp.isSuccess()) {
                    Log.e("LogUploaderV2", "uploadInit, error result, skip.(error_code : %d, isSuccess : %b)",
                            resp.getErrorCode(), resp.isSuccess());
                    if (null != callback) {
                        callback.onFailed(String.format("uploadInit, error result, skip.(error_code : %d, isSuccess : %b)",
                                resp.getErrorCode(), resp.isSuccess()));
                    }
                    return;
                }
                if (null != callback) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onException(int errorCode, String reason) {
                Log.e("LogUploaderV2", "uploadInit, onException(code : %d, error : %s)", errorCode, reason);
                if (null != callback) {
                    callback.onFailed(String.format("uploadInit, onException(code : %d, error : %s)", errorCode, reason));
                }
            }
        });
    }

    /**
     * The part request holds only the signature and the file; the service splits the file into
     * parts itself.
     */
    public static void uploadPartFile(final String uploadSignature, final String filePath, ApiEventListener<UploadPartResponse> listener) {
        Log.i("LogUploaderV2", "uploadPart, uploadSignature : %s", uploadSignature);
        UploadPartRequest req = new UploadPartRequest()
                .setUploadSign(uploadSignature);
        req.setFile(new File(filePath));
        uploadApi.uploadPartAsync(req, listener);
    }

    /**
     * Takes a raw ApiEventListener and forwards it unchanged to uploadPartFile.
     */
    public static void uploadPartFileAsync(final String uploadSignature, final String filePath, ApiEventListener listener) {
        uploadPartFile(uploadSignature, filePath, listener);
    }

    /**
     * completeUpload and reportLogFileUrl are thin entry points for the last two steps.
     */
    public static void completeUpload(final String uploadSignature, final String uuid, final UploadCallback callback) {
        uploadCompleteAndReport(uploadSignature, uuid, callback);
    }

    public static void reportLogFileUrl(String fileUrl, String uuid, final UploadCallback callback) {
        reportLogFileUrl2(fileUrl, uuid, callback);
    }

    /**
     * Completes the upload for this signature. Success needs a non-null response with a non-empty
     * download URL. That URL then goes to the report step along with the uuid and the same
     * callback.
     */
    public static void uploadCompleteAndReport(final String uploadSignature, final String uuid, final UploadCallback callback) {
        uploadApi.uploadCompleteAsync(new UploadCompleteRequest().setUploadSign(uploadSignature), new ApiEventListenerWrapper<UploadCompleteResponse>() {
            @Override
            public void onDataReceived(UploadCompleteResponse resp) {
                Log.i("LogUploaderV2", "uploadComplete, onDataReceived");
                if (null == resp) {
                    Log.e("LogUploaderV2", "uploadComplete Resp is null");
                    if (null != callback) {
                        callback.onFailed("uploadComplete Resp is null");
                    }
                    return;
                }
                Log.i("LogUploaderV2", "uploadComplete response : %s", resp.toString());
                if (TextUtils.isEmpty(resp.getDownloadUrl())) {
                    Log.e("LogUploaderV2", "uploadComplete, download url is null or nil");
                    if (null != callback) {
                        callback.onFailed("uploadComplete, download url is null or nil");
                    }
                    return;
                }
                reportLogFileUrl(resp.getDownloadUrl(), uuid, callback);
            }

            @Override
            public void onException(int errorCode, String reason) {
                Log.e("LogUploaderV2", "uploadComplete, onException(code : %d, reason : %s)", errorCode, reason);
                if (null != callback) {
                    callback.onFailed(String.format("uploadComplete, onException(code : %d, reason : %s)", errorCode, reason));
                }
            }
        });
    }

    /**
     * Reports the archive's download URL with the app id, OS value 1, the ids from KttAppInfo and
     * LoginSession, and the real version name. The uuid is added only when it is non-empty.
     */
    public static void reportLogFileUrl2(String fileUrl, String uuid, final UploadCallback callback) {
        Log.i("LogUploaderV2", "reportLogFileUrl(fileUrl : %s, pddid:%s)", fileUrl, KttAppInfo.getPddId());
        UploadLogReportRequestV2 request = new UploadLogReportRequestV2();
        request.setAppid(appId);
        request.setOs("1");
        request.setPddid(KttAppInfo.getPddId());
        request.setAppVersion(AppBuildInfo2.getRealVersionName());
        request.setPdduid(LoginSession.getUserId());
        request.setAddress(fileUrl);
        if (!TextUtils.isEmpty(uuid)) {
            request.setUuid(uuid);
        }

        uploadApi.uploadLogReportAsync(request, new ApiEventListenerWrapper<UploadLogReportResponse>() {
            @Override
            public void onDataReceived(UploadLogReportResponse result) {
                Log.i("LogUploaderV2", "reportLogFileUrl, onResponseSuccess");
                if (null == result) {
                    Log.e("LogUploaderV2", "reportLogFileUrl Resp is null");
                    if (null != callback) {
                        callback.onFailed("reportLogFileUrl Resp is null");
                    }
                    return;
                }

                Log.i("LogUploaderV2", "reportLogFileUrl response : %s", result);
                // Error codes 0 and 1000000 both count as success. Any other code ends in onFailed
                // with the code and message.
                if (result.getErrorCode() != 0 && result.getErrorCode() != 1000000) {
                    Log.e("LogUploaderV2", "reportLogFileUrl, error result, skip.(error_code : %d, error_msg : %s)",
                            result.getErrorCode(), result.getErrorMsg());
                    if (null != callback) {
                        callback.onFailed(String.format("reportLogFileUrl, error result, skip.(error_code : %d, error_msg : %s)",
                                result.getErrorCode(), result.getErrorMsg()));
                    }
                    return;
                }

                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onException(int errorCode, String reason) {
                Log.e("LogUploaderV2", "reportLogFileUrl, onResponseError(code : %d, error : %s)", errorCode, reason);
                if (null != callback) {
                    callback.onFailed(String.format("reportLogFileUrl, onResponseError(code : %d, error : %s)", errorCode, reason));
                }
            }
        });
    }

}

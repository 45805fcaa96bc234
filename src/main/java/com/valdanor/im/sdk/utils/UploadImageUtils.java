/*
 * Uploads image files through GalerieService and reports the response or an error to an ICallBack.
 * uploadPhotoAlbumPic is the asynchronous entry: on the RxJava io scheduler it checks the file,
 * swaps a PNG for a converted JPEG, picks a JPEG quality from the file size, and calls the
 * blocking uploadImage, whose result goes to onSuccess.
 */
package com.valdanor.im.sdk.utils;

import android.text.TextUtils;

import com.tencent.mars.xlog.PLog;
import com.valdanor.kuaituantuan.common.utils.BitmapUtils2;
import com.valdanor.pinduoduo.common.upload.task.GalerieService;
import com.valdanor.pinduoduo.datasdk.base.ICallBack;

import io.reactivex.functions.Action;

import io.reactivex.schedulers.Schedulers;

import upload.ImageProcessParams;
import upload.ImageUploadResponse;
import upload.ImageUploadTask;

import app.info.KttAppInfo;
import app.info.LoginSession;

import io.reactivex.Completable;

import java.io.File;

class UploadImageUtils {
    private static final String TAG = "UploadImageUtils";
    /**
     * This is the size threshold, compared with BitmapUtils2.getFileSize, above which upload
     * quality is scaled down.
     */
    private static final int PIC_MAX_SIZE = 8640000;


    /**
     * Blocks on syncUpload, so it must run off the main thread. The request always declares
     * image/jpeg with autoRotate set, and whatever syncUpload returns is passed straight to
     * onSuccess.
     */
    public static void uploadImage(String path, final int quality,
                                   final ICallBack<ImageUploadResponse> callBack) {
        ImageProcessParams imageProcessParams = new ImageProcessParams.ImageProcessBuilder()
                .quality(quality)
                .autoRotate(true)
                .suffix("operation_pic")
                .build();
        ImageUploadTask task = ImageUploadTask.ImageUploadTaskBuilder.builder()
                .filePath(path)
                .accessToken(LoginSession.getAccessToken())
                .bucketTag(KttAppInfo.getActivityImagePath())
                .mediaType("image/jpeg")
                .uploadType(2)
                .splitInfo(imageProcessParams)
                .build();
        ImageUploadResponse imageUploadResponse = GalerieService.getInstance().syncUpload(task);
        callBack.onSuccess(imageUploadResponse);
    }

    public void uploadPhotoAlbumPic(final String path, final ICallBack<ImageUploadResponse> callBack) {
        // Anything thrown inside this action, including from the upload or from onSuccess itself,
        // reaches onError with the throwable's message and the throwable.
        Completable.fromAction(new Action() {
            @Override
            public void run() throws Exception {
                final File file = new File(path);
                // Missing paths or directories are reported to the callback's onError.
                if (!(file.isFile() && file.exists())) {
                    callBack.onError("file not found", path);
                    return;
                }
                File srcFile = file;
                String compressedPath = path;
                // Any path containing .png, matched case-sensitively, is converted; if conversion
                // yields an empty path, the original file is uploaded unchanged.
                if (path.contains(".png")) {
                    String pngPath = BitmapUtils2.convertPngToJpg(file);
                    if (!TextUtils.isEmpty(pngPath)) {
                        srcFile = new File(pngPath);
                        compressedPath = pngPath;
                    }
                }

                int quality = 100;
                // Quality falls in proportion to the excess size: a size of 17,280,000 gives
                // 8640000 / 17280000 * 100 = 50, while 86,400,000 gives 10, which the clamp below
                // raises to 20. Files at or under the limit keep 100.
                if (BitmapUtils2.getFileSize(srcFile) > PIC_MAX_SIZE) {
                    quality = (int) ((float) PIC_MAX_SIZE / BitmapUtils2.getFileSize(srcFile) * 100);
                }
                if (quality < 20) {
                    quality = 20;
                } else if (quality > 100) {
                    quality = 100;
                }

                PLog.i(TAG, "path : " + path + " compressedPath : " + compressedPath + " quality : " + quality);
                uploadImage(compressedPath, quality, callBack);

            }
        }).subscribeOn(Schedulers.io()).subscribe(() -> {
        }, throwable -> callBack.onError(throwable.getMessage(), throwable));

    }


    /**
     * This is the same blocking upload with a caller-chosen media type and no processing
     * parameters, so no quality or rotation settings are sent.
     */
    public static void uploadImage(String path, String mediaType, final ICallBack<ImageUploadResponse> callBack) {

        ImageUploadTask task = ImageUploadTask.ImageUploadTaskBuilder.builder()
                .filePath(path)
                .accessToken(LoginSession.getAccessToken())
                .bucketTag(KttAppInfo.getActivityImagePath())
                .mediaType(mediaType)
                .uploadType(2)
                .build();
        ImageUploadResponse imageUploadResponse = GalerieService.getInstance().syncUpload(task);
        callBack.onSuccess(imageUploadResponse);

    }
}

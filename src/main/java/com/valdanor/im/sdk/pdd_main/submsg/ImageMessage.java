/*
 * Represents an image chat message whose prepare step uploads the local image before sending.
 * uploadMallImage skips the upload when image_url already starts with http. Otherwise it picks a
 * storage bucket for the conversation, detects the MIME type, shrinks files over 10 MiB and starts
 * an asynchronous upload. The upload listener rewrites the payload with the remote URL and
 * dimensions, then reports success or a readable error through the callback given to prepare.
 */
package com.valdanor.im.sdk.pdd_main.submsg;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.valdanor.im.chatapi.R;
import com.valdanor.im.common.utils.ResourceUtils;
import com.valdanor.im.logger.Log;
import com.valdanor.im.sdk.pdd_main.Size;
import com.valdanor.im.sdk.pdd_main.model.UserV2;
import com.valdanor.im.sdk.utils.ImMimeTypeHelper;
import com.valdanor.im.sdk.utils.MediaHelper;
import com.valdanor.pinduoduo.common.upload.task.GalerieService;
import com.valdanor.pinduoduo.datasdk.base.BaseInfo;
import com.valdanor.pinduoduo.datasdk.base.ICallBack;
import com.valdanor.pinduoduo.datasdk.model.Message;
import com.valdanor.pinduoduo.datasdk.service.ISDKOpenPointService;
import com.valdanor.pinduoduo.datasdk.service.helper.SDKLog;
import com.valdanor.pinduoduo.datasdk.util.GsonUtil;
import com.valdanor.router.Router;

import upload.ImageUploadResponse;
import upload.ImageUploadTask;

import upload2.ExtendedDownloadListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import app.info.LoginSession;

public class ImageMessage extends KttDefaultMessage {

    private static final String TAG = "ImageMessage";

    /**
     * Expects a payload from getInfo(ImageInfo.class). Before upload, imageUrl holds a local file
     * path. Once it starts with http, the message counts as uploaded and the callback succeeds at
     * once.
     */
    private void uploadMallImage(String cid, ICallBack<Message> callBack) {
        ImageInfo imageInfo = getInfo(ImageInfo.class);
        final String imageUrl = imageInfo.imageUrl;
        // Captured as a final local so the asynchronous listener can log it after this method
        // returns.
        final long id = getId();
        // url become http, don't upload again.
        if (imageUrl != null && imageUrl.startsWith("http")) {
            callBack.onSuccess(this);
            return;
        }
        // A non-empty path and a positive id are both required; otherwise the callback gets an
        // error and nothing is uploaded.
        if (!TextUtils.isEmpty(imageUrl) && id > 0) {
            // The bucket comes from the open-point service resolved through the router and varies
            // with the conversation id.
            String bucket = Router.build("chat_sdk_open_point_service").getModuleService(ISDKOpenPointService.class).getSendImageBucket(cid);
            File originalFile = new File(imageUrl);
            String mimeType = null;
            // A missing file only logs here; mimeType then stays null and is passed to the upload
            // task as is.
            try {
                mimeType = ImMimeTypeHelper.getMimeType(new FileInputStream(originalFile));
            } catch (FileNotFoundException e) {
                Log.printErrorStackTrace(TAG, "uploadMallImage1", e);
            }
            String compressFileUrl;
            // 10485760 bytes is 10 × 1024 × 1024. If scaling reports failure, the original path is
            // uploaded unchanged. If it succeeds, the MIME type is detected again from the scaled
            // file.
            if (originalFile.length() > 10485760L) { //图片超过10M，尝试压缩图片
                Pair<Boolean, String> result = MediaHelper.tryScaleImage(imageUrl, 10485760L);
                if (!result.first) {
                    compressFileUrl = imageUrl;
                } else {
                    compressFileUrl = result.second;
                    originalFile = new File(compressFileUrl);
                    try {
                        mimeType = ImMimeTypeHelper.getMimeType(new FileInputStream(originalFile));
                    } catch (FileNotFoundException e) {
                        Log.printErrorStackTrace(TAG, "uploadMallImage2", e);
                    }
                }
            } else {
                compressFileUrl = imageUrl;
            }
            // The task carries the session access token, the bucket and the detected type. Only
            // onFinish acts; start and progress events are ignored.
            ImageUploadTask task = ImageUploadTask.ImageUploadTaskBuilder.builder().filePath(compressFileUrl).accessToken(LoginSession.getAccessToken()).bucketTag(bucket).mediaType(mimeType).hostInfo(new ExtendedDownloadListener() {
                @Override
                public void onStart(@NonNull ImageUploadTask task) {

                }

                @Override
                public void onProgressChange(long total, long now, @NonNull ImageUploadTask task) {
                }

                @Override
                public void onFinish(int result, @NonNull String errorMsg, @NonNull ImageUploadTask task, @Nullable ImageUploadResponse resp) {
                    SDKLog.i(TAG, " result %s, id %s, response %s", result, id, GsonUtil.toJson(resp));
                    // Success requires a response that has a URL; any other outcome is handled as
                    // a failure, whatever the result code.
                    if (resp != null && resp.getUrl() != null) {

                        // setInfo receives a fresh object holding only the keys added below, so
                        // the old payload is replaced rather than merged. The response height and
                        // width are cast to int.
                        JsonObject ext = new JsonObject();
                        ext.addProperty("height", (int) resp.getHeight());
                        ext.addProperty("width", (int) resp.getWidth());
                        // Customer single chats store the URL as thumb_data and also as the
                        // extension content. Other chats store it as image_url, together with the
                        // image size from the payload read before upload.
                        if (UserV2.decodeToUser(getFromUniqueId()).isCustomerSingleChat()) {
                            ext.addProperty("thumb_data", resp.getUrl());
                            getMessageExt().content = resp.getUrl();
                        } else {
                            ext.addProperty("image_url", resp.getUrl());
                            ext.addProperty("image_size", imageInfo.getImage_size());
                        }

                        setInfo(ext);
                        callBack.onSuccess(ImageMessage.this);
                    } else {
                        String dealedErrorMsg;
                        // Result 13, or an error message that contains 48013, maps to the
                        // localized overflow tip. Any other failure passes the raw message on
                        // behind a fixed prefix.
                        if (result == 13 || errorMsg.indexOf("48013") >= 0) {
                            dealedErrorMsg = ResourceUtils.getString(R.string.chat_image_overflow_tip);
                        } else {
                            dealedErrorMsg = "uploadMallImage error:" + errorMsg;
                        }
                        callBack.onError(dealedErrorMsg, null);
                    }
                }
            }).build();
            GalerieService.getInstance().asyncUpload(task);
        } else {
            callBack.onError("path is empty or id <=0", null);
        }
        // Runs after the upload is queued or the path error is reported, but not after the early
        // http return. It usually runs before the upload finishes.
        SDKLog.i(TAG, "start upload image, path: %s, id: %s", imageUrl, id);
    }

    @Override
    public String parseSummary() {
        return ResourceUtils.getString(R.string.chat_image_message_summary);
    }

    /**
     * Replaces the base prepare entirely; super.prepare is never called, so only uploadMallImage
     * drives the callback.
     */
    @Override
    public void prepare(String cid, ICallBack<Message> callBack) {
        uploadMallImage(cid, callBack);
    }

    /**
     * Adds image_url to the fields inherited from Size.
     */
    public static class ImageInfo extends Size implements BaseInfo {

        @SerializedName("image_url")
        public String imageUrl;
    }
}

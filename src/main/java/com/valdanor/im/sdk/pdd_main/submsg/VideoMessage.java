/*
 * Prepares video chat messages for sending by uploading the cover image and then the video file,
 * and recording the resulting remote addresses in a VideoInfoEntity. prepare parses the message
 * info into that entity and passes it to fillVideoInfoEntity. That method uploads the cover and,
 * only if that succeeds, hands off to uploadVideoFileV2, which stores the returned file id as the
 * download URL. prepare then serializes the changed entity back into the info.
 * MiniProgramVideoInfo and MiniProgramVideoCover convert the entity to and from a prefixed JSON
 * text form.
 */
package com.valdanor.im.sdk.pdd_main.submsg;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.valdanor.im.chatapi.R;
import com.valdanor.im.common.utils.Preconditions;
import com.valdanor.im.common.utils.ResourceUtils;
import com.valdanor.im.doraemon.Doraemon;
import com.valdanor.im.logger.Log;
import com.valdanor.im.sdk.model.msg_body.FileBody;
import com.valdanor.im.sdk.pdd_main.Size;
import com.valdanor.im.sdk.pdd_main.config.GlobalConfig;
import com.valdanor.im.sdk.utils.ImMimeTypeHelper;
import com.valdanor.im.sdk.utils.MediaHelper;
import com.valdanor.im.uikit.utils.AndTools;
import app.image3.ScreenUtils2;
import com.valdanor.kuaituantuan.common.utils.FileUtils2;
import com.valdanor.pinduoduo.common.upload.task.GalerieService;
import com.valdanor.pinduoduo.datasdk.base.ICallBack;
import com.valdanor.pinduoduo.datasdk.model.Message;
import com.valdanor.pinduoduo.datasdk.service.ISDKOpenPointService;
import com.valdanor.pinduoduo.datasdk.util.GsonUtil;
import com.valdanor.router.Router;

import upload.ImageUploadResponse;
import upload.ImageUploadTask;
import upload.UploadTask;

import upload2.DownloadListener2;

import upload2.ExtendedDownloadListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import app.info.LoginSession;

public class VideoMessage extends KttDefaultMessage {

    private static final String TAG = "VideoMessage";

    /**
     * A cover URL that already starts with "http" reports success at once, and the video is not
     * uploaded. Otherwise the cover must be an existing local file; it is uploaded first, and only
     * its success starts the video upload. The callback gets onSuccess only after the video upload
     * returns a file id, or onError from the step that failed.
     */
    public static void fillVideoInfoEntity(String identifier, VideoInfoEntity videoInfo, ICallBack<Boolean> callback) {
        // getPreview creates an empty Preview when none is set, so preview.url can be null here;
        // TextUtils.isEmpty runs first and keeps startsWith from being called on null.
        VideoInfoEntity.Preview preview = videoInfo.getPreview();
        if (!TextUtils.isEmpty(preview.url) && preview.url.startsWith("http")) {
            callback.onSuccess(true);
        } else {
            if (FileUtils2.fileIsExists(preview.url)) {
                // The cover bucket comes from the open-point service keyed by identifier, while
                // the video bucket comes from GlobalConfig.
                String bucket = Router.build("chat_sdk_open_point_service").getModuleService(ISDKOpenPointService.class).getSendImageBucket(identifier);
                String filePath;
                String mimeType = null;
                filePath = preview.url;
                File file = new File(filePath);
                try {
                    // If the file cannot be opened, the error is logged and mimeType stays null,
                    // and the upload still goes ahead with a null media type.
                    mimeType = ImMimeTypeHelper.getMimeType(new FileInputStream(file));
                } catch (FileNotFoundException e) {
                    Log.printErrorStackTrace(TAG, "uploadMallImage1", e);
                }

                // images above 10 MB are scaled down before upload
                if (file.length() > 10485760L) {
                    // The pair holds a success flag and the scaled file's path. When scaling
                    // fails, the original path and mime type are kept and the large file is
                    // uploaded as it is.
                    Pair<Boolean, String> resultPair = MediaHelper.tryScaleImage(filePath, 10485760L);
                    boolean success = resultPair.first;
                    if (success) {
                        filePath = resultPair.second;
                        File file1 = new File(filePath);
                        try {
                            // The mime type is read again from the scaled file so that it matches
                            // the file actually uploaded.
                            mimeType = ImMimeTypeHelper.getMimeType(new FileInputStream(file1));
                        } catch (FileNotFoundException e) {
                            Log.printErrorStackTrace(TAG, "uploadMallImage2", e);
                        }
                    }
                }

                ImageUploadTask uploadTask = ImageUploadTask.ImageUploadTaskBuilder.builder()
                        .filePath(filePath)
                        .accessToken(LoginSession.getAccessToken())
                        .bucketTag(bucket)
                        .mediaType(mimeType)
                        .hostInfo(new ExtendedDownloadListener() {
                            @Override
                            public void onStart(@NonNull ImageUploadTask imageUploadTask) {
                            }

                            @Override
                            public void onFinish(int result, @NonNull String errorMsg, @NonNull ImageUploadTask task, @Nullable ImageUploadResponse response) {
                                Log.i(TAG, " result %s, response %s", result, GsonUtil.toJson(response));
                                // Success depends on the response carrying a URL, not on result.
                                // That URL overwrites the preview url in place, so the entity that
                                // prepare serializes later holds the remote cover address.
                                if (response != null && response.getUrl() != null) {
                                    preview.setUrl(response.getUrl());
                                    uploadVideoFileV2(identifier, videoInfo, callback);
                                } else {
                                    callback.onError("UploadImageReq error", null);
                                }
                            }

                            @Override
                            public void onProgressChange(long current, long total, @NonNull ImageUploadTask imageUploadTask) {

                            }
                        }).build();
                GalerieService.getInstance().asyncUpload(uploadTask);
            } else {
                callback.onError("preview.url is invalid", null);
            }
        }
    }

    /**
     * Uploads the local video to the bucket that GlobalConfig maps to identifier, with "video/mp4"
     * passed as the fallback media type.
     */
    private static void uploadVideoFileV2(String identifier, VideoInfoEntity videoInfo, ICallBack<Boolean> callback) {
        String bucket = GlobalConfig.get().getSendVideoBucketByIdentifier(identifier);
        String mimeType = FileUtils2.getMimeType(videoInfo.getLocalPath(), "video/mp4");

        UploadTask uploadTask = UploadTask.UploadTaskBuilder.builder()
                .filePath(videoInfo.getLocalPath())
                .accessToken(LoginSession.getAccessToken())
                .bucketTag(bucket)
                .mediaType(mimeType)
                .extraInfo2(new DownloadListener2() {
                    @Override
                    public void onFinish(int resultCode, String resultMsg, UploadTask task, String fileId) {
                        Log.i(TAG, " resultCode: %s, resultMsg:%s, responseUrl: %s", resultCode, resultMsg, fileId);
                        // A non-empty fileId counts as success and becomes the video download URL;
                        // resultCode is only looked at on failure.
                        if(!TextUtils.isEmpty(fileId)) {
                            videoInfo.setVideoDownloadUrl(fileId);
                            callback.onSuccess(true);
                        } else {
                            String message;
                            // Result code 13, or a message containing "48013", gives the localized
                            // overflow tip; any other failure passes resultMsg through with a
                            // prefix.
                            if(resultCode == 13 || resultMsg.indexOf("48013") >= 0) {
                                message = ResourceUtils.getString(R.string.chat_video_overflow_tip);
                            } else {
                                message = "uploadVideoFileV2 error:" + resultMsg;
                            }
                            callback.onError(message, null);
                        }
                    }

                    @Override
                    public void onStart(@NonNull UploadTask task) {
                        Log.i(TAG, "uploadVideoFileV2, onStart");
                    }

                    @Override
                    public void onProgressChange(long current, long total, @NonNull UploadTask task) {
                        Log.i(TAG, "uploadVideoFileV2, onProgressChange, l:" + current);
                    }
                }).build();
        GalerieService.getInstance().asyncUpload(uploadTask);
    }

    /**
     * Parses the stored info into a VideoInfoEntity and runs both uploads. It then writes the
     * updated entity back and returns this message; errors are forwarded unchanged.
     */
    @Override
    public void prepare(String identifier, ICallBack<Message> callback) {
        VideoInfoEntity videoInfo = GsonUtil.fromJson(getInfo(), VideoInfoEntity.class);
        VideoMessage.fillVideoInfoEntity(identifier, videoInfo, new ICallBack<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                // This runs only after the uploads succeed, because they change videoInfo (cover
                // URL, download URL); serializing earlier would store only local paths. The local
                // video path is also copied into msgImgLocalPath.
                setInfo(SubMessageCreator.toJsonObject(videoInfo));
                getMessageExt().msgImgLocalPath = videoInfo.getLocalPath();
                callback.onSuccess(VideoMessage.this);
            }

            @Override
            public void onError(String errorMsg, Object extraData) {
                callback.onError(errorMsg, extraData);
            }
        });
    }

    /**
     * Text form of a video message: PREFIX followed by JSON carrying ktt_msg_type, the video URL
     * and a cover. toString writes this form and parse reads it back.
     */
    @Keep
    public static class MiniProgramVideoInfo {
        public static final int KTT_VIDEO_TYPE = 965001;
        public static final String PREFIX = "QTCZX#";

        @SerializedName("ktt_msg_type")
        public int ktt_msg_type;

        @SerializedName("video_url")
        public String video_url;

        @SerializedName("cover")
        public MiniProgramVideoCover cover;


        /**
         * Uses the remote download URL, and falls back to the local path when it is empty, for
         * example before uploadVideoFileV2 has set it. ktt_msg_type is always KTT_VIDEO_TYPE so
         * that parse accepts the result.
         */
        public static MiniProgramVideoInfo from(@NonNull VideoInfoEntity videoInfo) {
            Preconditions.checkNotNull(videoInfo);
            MiniProgramVideoInfo result = new MiniProgramVideoInfo();
            result.ktt_msg_type = KTT_VIDEO_TYPE;
            if (TextUtils.isEmpty(videoInfo.videoDownloadUrl)) {
                result.video_url = videoInfo.getLocalPath();
            } else {
                result.video_url = videoInfo.videoDownloadUrl;
            }
            result.cover = MiniProgramVideoCover.from(videoInfo.preview);
            return result;
        }

        /**
         * Returns null for empty text, for text without PREFIX, or for JSON whose ktt_msg_type is
         * not KTT_VIDEO_TYPE. For example, PREFIX plus {"ktt_msg_type":965001} parses, but the
         * same JSON with 1 gives null.
         */
        public static MiniProgramVideoInfo parse(String content) {
            if (TextUtils.isEmpty(content)) {
                return null;
            }
            if (!content.startsWith(PREFIX)) {
                return null;
            }
            MiniProgramVideoInfo result = GsonUtil.fromJson(content.substring(PREFIX.length()), MiniProgramVideoInfo.class);
            if (result.ktt_msg_type != KTT_VIDEO_TYPE) {
                return null;
            }
            Log.i(TAG, "MiniProgramVideoInfo.parse info:%s", result);
            return result;
        }

        @NonNull
        @Override
        public String toString() {
            return PREFIX + GsonUtil.toJson(this);
        }
    }


    /**
     * Cover URL and pixel dimensions, serialized under snake_case keys.
     */
    public static class MiniProgramVideoCover {
        @SerializedName("cover_url")
        public String cover_url;

        @SerializedName("width")
        public int width;

        @SerializedName("height")
        public int height;


        /**
         * Copies the preview's URL and size. getSize gives 0 by 0 when no size was set, so width
         * and height are both 0 in that case.
         */
        public static MiniProgramVideoCover from(VideoInfoEntity.Preview preview) {
            Preconditions.checkNotNull(preview);
            MiniProgramVideoCover result = new MiniProgramVideoCover();
            result.cover_url = preview.url;
            result.width = preview.getSize().getWidth();
            result.height = preview.getSize().getHeight();
            return result;
        }
    }

    @Keep
    public static class VideoInfoEntity {
        private String localPath;
        private int duration = 0;
        private float size;

        @SerializedName("download_url")
        private String videoDownloadUrl;

        private Preview preview;
        //video thumb
        @SerializedName("thumb_data")
        private String thumbData;

        private int status;

        /**
         * Builds an entity from a local video file: it grabs the first frame, saves it as a cover
         * file and fills in duration, size and path. Returns null when the cover file could not be
         * saved. The preview size is the frame bitmap's width and height.
         */
        public static VideoInfoEntity getSimpleInfo(FileBody msgBody) {
            String path = msgBody.getFile().getAbsolutePath();
            Bitmap bitmap = AndTools.getFirstFrameByVideo(path);
            File cacheFile = AndTools.saveCoverBitmapToFile(bitmap);
            if (cacheFile != null && cacheFile.isFile() && cacheFile.exists()) {
                VideoInfoEntity entity = new VideoInfoEntity();
                // The duration value is divided by 1000 and truncated, so 2500 becomes 2.
                entity.setDuration((int) (AndTools.getVideoDuration(path) / 1000));
                entity.setSize((float) AndTools.getVideoSize(path));
                entity.setLocalPath(path);
                Size s = new Size(bitmap.getWidth(), bitmap.getHeight());
                entity.setPreview(new Preview(cacheFile.getAbsolutePath(), s));
                return entity;
            } else {
                Log.i(TAG, "getSimpleInfo, patch:%s, saveCoverBitmapToFile file is invalid:%s", path, cacheFile);
                return null;
            }
        }



        /**
         * Lazily creates an empty Preview and keeps it, so callers never get null and later reads
         * see the same object.
         */
        public Preview getPreview() {
            if (preview == null) {
                preview = new Preview();
            }
            return preview;
        }

        /**
         * Replaces null with "" and stores it, so this getter never returns null, although the
         * field itself may be null before the first call.
         */
        public String getVideoDownloadUrl() {
            if (videoDownloadUrl == null) {
                videoDownloadUrl = "";
            }
            return videoDownloadUrl;
        }

        public int getDuration() {
            return duration;
        }

        public String getLocalPath() {
            return localPath;
        }

        public float getSize() {
            return size;
        }

        public int getStatus() {
            return status;
        }

        public String getThumbData() {
            return thumbData;
        }

        public void setDuration(int i) {
            duration = i;
        }

        public void setLocalPath(String path) {
            localPath = path;
        }

        public void setPreview(Preview preview) {
            this.preview = preview;
        }

        public void setSize(float size) {
            this.size = size;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setThumbData(String url) {
            thumbData = url;

        }

        public void setVideoDownloadUrl(String videoDownloadUrl) {
            this.videoDownloadUrl = videoDownloadUrl;
        }

        /**
         * Reverses MiniProgramVideoInfo.from. video_url always becomes the download URL, and also
         * becomes the local path when it names an existing file. A message built from a local path
         * therefore keeps that path. Returns null for null input.
         */
        public static VideoInfoEntity from(@NonNull MiniProgramVideoInfo videoInfo) {
            if(videoInfo == null) {
                return null;
            }

            VideoInfoEntity result = new VideoInfoEntity();
            if(videoInfo.cover != null) {
                result.preview = Preview.from(videoInfo.cover);
            }
            if(FileUtils2.fileIsExists(videoInfo.video_url)) {
                result.setLocalPath(videoInfo.video_url);
            }
            result.videoDownloadUrl = videoInfo.video_url;
            return result;
        }

        /**
         * Cover image reference: a local file path before upload, replaced by the remote URL once
         * fillVideoInfoEntity uploads it, plus its pixel size.
         */
        @Keep
        public static class Preview {

            private String url;

            private Size size;

            /**
             * Width or height of zero or less is replaced by the screen width or height, and the
             * new value is also written back into the cover object. For example, a cover of 0 by
             * 720 gives the screen width by 720. Returns null for a null cover.
             */
            public static Preview from(@NonNull MiniProgramVideoCover cover){
                if(cover == null) {
                    return null;
                }

                VideoInfoEntity.Preview result = new Preview();
                result.url = cover.cover_url;
                if(cover.width <= 0) {
                    cover.width = ScreenUtils2.getScreenWidth(Doraemon.getContext());
                }

                if(cover.height <= 0) {
                    cover.height = ScreenUtils2.getScreenHeight(Doraemon.getContext());
                }
                result.size = new Size(cover.width, cover.height);
                return result;
            }


            /**
             * Lazily creates a 0 by 0 Size and keeps it until setSize replaces it.
             */
            public Size getSize() {
                if (size == null) {
                    size = new Size(0, 0);
                }
                return size;
            }

            public Preview() {

            }

            public Preview(String url, Size s) {
                this.url = url;
                this.size = s;
            }

            public String getUrl() {
                return url;
            }

            public void setSize(Size s) {
                size = s;

            }

            public void setUrl(String url) {
                this.url = url;
            }

        }
    }

    /**
     * Returns the fixed localized video summary whatever the message content is.
     */
    @Override
    public String parseSummary() {
        return ResourceUtils.getString(R.string.chat_video_message_summary);
    }
}

/*
 * Extends the file body with image or video details: size, thumbnail, a video flag, a duration and
 * a video URL. Two static factories map an image payload or a video payload into it, filling url
 * and thumbnail from that payload. tryFillUrl can later supply a URL when none is set, and
 * getContent chooses the video or image summary string from the isVideo flag.
 */
package com.valdanor.im.sdk.model.msg_body;

import android.text.TextUtils;

import com.valdanor.im.chatapi.R;
import com.valdanor.im.common.utils.FileUtils;
import com.valdanor.im.common.utils.ResourceUtils;
import com.valdanor.im.sdk.pdd_main.submsg.ImageMessage;
import com.valdanor.im.sdk.pdd_main.submsg.VideoMessage;

import java.io.File;

/**
 * 图片/视频文件消息体.
 */
public class ImageBody extends FileBody {

    /**
     * Fixed serialization id; changing it breaks reading bodies serialized earlier.
     */
    private static final long serialVersionUID = -6207561068634618576L;

    /**
     * 图片宽度
     */
    protected Integer width = 0;
    /**
     * 图片高度
     */
    protected Integer height = 0;
    /**
     * 缩略图路径
     */
    protected String thumbnail = "";
    /**
     * 是否为视频消息
     */
    protected boolean isVideo;
    /**
     * 视频时长信息
     */
    protected int duration;

    /**
     * Written by setVideoUrl, which copies the same value into the inherited url.
     */
    protected String videoUrl = "";

    public ImageBody() {
    }

    /**
     * The single image URL serves as both thumbnail and full URL; imageInfo must be non-null.
     */
    public static ImageBody from(ImageMessage.ImageInfo imageInfo) {
        ImageBody imageBody = new ImageBody();

        imageBody.setThumbnail(imageInfo.imageUrl);
        imageBody.setUrl(imageInfo.imageUrl);

        imageBody.setWidth(imageInfo.getWidth());
        imageBody.setHeight(imageInfo.getHeight());
        imageBody.setVideo(false);

        return imageBody;
    }

    @Override
    public String getContent() {
        // The flag alone picks the string; a body built as a video but with the flag left false
        // shows the image summary.
        return isVideo ? ResourceUtils.getString(R.string.chat_video_message_summary) :
                ResourceUtils.getString(R.string.chat_image_message_summary);
    }

    /**
     * Keeps videoUrl and url in step; for example setVideoUrl(v) leaves both getVideoUrl() and
     * getUrl() equal to v.
     */
    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
        this.url = videoUrl;
    }

    /**
     * Fills only when the body has no URL yet: an empty argument is ignored and an existing URL is
     * kept. For example, with no url set, tryFillUrl(a) sets both url and thumbnail to a.
     */
    public void tryFillUrl(String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        String url = getUrl();
        if (TextUtils.isEmpty(url)) {
            setUrl(imageUrl);
            setThumbnail(imageUrl);
        }
    }

    /**
     * 构造函数，初始化文件地址, 名称, 大小等信息.
     *
     * @param file     图片文件
     * @param url      图片文件地址
     * @param fileSize 图片大小
     * @param width    图片宽度
     * @param height   图片高度
     */
    public ImageBody(File file, String url, Integer fileSize, Integer width, Integer height) {
        // The file must be non-null; its extension from FileUtils.getFileExt is passed up together
        // with url and size.
        super(file, url, fileSize, FileUtils.getFileExt(file.getAbsolutePath()));
        this.width = width;
        this.height = height;
    }

    /**
     * Thumbnail and size come from the preview, while the download URL goes into url and videoUrl;
     * a null preview or preview size throws.
     */
    public static ImageBody from(VideoMessage.VideoInfoEntity videoInfo) {
        ImageBody body = new ImageBody();
        body.setThumbnail(videoInfo.getPreview().getUrl());
        body.setUrl(videoInfo.getVideoDownloadUrl());
        body.setWidth(videoInfo.getPreview().getSize().getWidth());
        body.setHeight(videoInfo.getPreview().getSize().getHeight());
        body.setVideo(true);
        body.setDuration(videoInfo.getDuration());

        // Repeats the url set above and also fills videoUrl.
        body.setVideoUrl(videoInfo.getVideoDownloadUrl());

        return body;
    }

    public int getDuration() {
        return duration;
    }

    public Integer getHeight() {
        return height;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public Integer getWidth() {
        return width;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setVideo(boolean video) {
        isVideo = video;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    /**
     * Prints size, thumbnail, the inherited file fields and duration.
     */
    @Override
    public String toString() {
        return "ImageBody{" +
                "width=" + width +
                ", height=" + height +
                ", thumbnail='" + thumbnail + '\'' +
                ", url='" + url + '\'' +
                ", fileName='" + fileName + '\'' +
                ", fileSize=" + fileSize +
                ", fileType='" + fileType + '\'' +
                ", attach='" + attach + '\'' +
                ", file=" + file +
                ", duration=" + duration +
                '}';
    }
}

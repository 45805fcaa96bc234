/*
 * Wraps a Message whose body is an ImageBody, used for image and video messages, on top of
 * ChatFileMessage. The constructor first lets ChatFileMessage cache its own body and tag the type
 * FILE. It then caches the ImageBody, or an empty one, and overrides the local type to IMAGE.
 * Dimensions, file, file size, URL and thumbnail are read from imageBody. progress, the gif flag,
 * imageType and size are plain fields held only on this object.
 */
package com.valdanor.im.chatapi.model.message;

import android.text.TextUtils;

import com.valdanor.im.chatapi.model.message.base.LocalType;
import com.valdanor.im.sdk.model.Message;
import com.valdanor.im.sdk.model.msg_body.ImageBody;

import java.io.File;

public class ChatImageMessage extends ChatFileMessage {
    int progress;
    boolean isGif =false;
    int imageType;
    int size;
    ImageBody imageBody;

    public ChatImageMessage(Message message) {
        super(message);
        if (getBody() instanceof ImageBody){
            imageBody = (ImageBody) getBody();
        } else {
            imageBody = new ImageBody();
        }
        // Must run after super(message), whose init already set LocalType.FILE; this call replaces
        // it.
        setLocalType(LocalType.IMAGE);
    }

    public static ChatImageMessage parse(Message message) {
        if (message == null
                || !(message.getBody() instanceof ImageBody)) {
            return null;
        }
        return new ChatImageMessage(message);
    }

    public String getThumbnail() {
        // TextUtils.isEmpty treats null and "" alike, so either one falls back to the full-size
        // URL.
        if (TextUtils.isEmpty(imageBody.getThumbnail())){
            return imageBody.getUrl();
        } else {
            return imageBody.getThumbnail();
        }
    }

    public File getFile() {
        return imageBody.getFile();
    }

    public long getFileSize() {
        return imageBody.getFileSize();
    }


    public int getHeight() {
        return imageBody.getHeight();
    }

    public ImageBody getImageBody() {
        return imageBody;
    }

    public int getImageType() {
        return imageType;
    }

    public int getProgress() {
        return progress;
    }

    public int getSize() {
        return size;
    }

    /**
     * Reads imageBody rather than the fileBody cached by ChatFileMessage, so URL reads and setUrl
     * use the same body.
     */
    @Override
    public String getUrl() {
        return imageBody.getUrl();
    }

    public int getWidth() {
        return imageBody.getWidth();
    }

    public boolean isGif() {
        return isGif;
    }

    public boolean isVideo() {
        return imageBody.isVideo();
    }

    public void setGif(boolean gif) {
        isGif = gif;
    }

    public void setHeight(int height) {
        imageBody.setHeight(height);
    }

    public void setImageBody(ImageBody imageBody) {
        this.imageBody = imageBody;
    }

    public void setImageType(int imageType) {
        this.imageType = imageType;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setUrl(String url) {
        imageBody.setUrl(url);
    }

    public void setWidth(int width) {
        imageBody.setWidth(width);
    }
}

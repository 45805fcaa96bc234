/*
 * Bridges chat image messages to the image module. getLocalImageMedia builds a LocalMedia from the
 * message's local file or URL, then takes its size from the image body and marks GIFs. The list
 * form skips messages that produce no media. previewImageList finds the tapped message's position
 * and opens the "goods_publish_preview" route with every message URL and that starting index in a
 * Bundle.
 */
package com.valdanor.im.chat.utils;

import android.app.Activity;
import android.os.Bundle;

import com.valdanor.im.chatapi.model.message.ChatImageMessage;
import com.valdanor.im.image.entity.LocalMedia;
import com.valdanor.im.image.tools.LocalMediaUtils;
import com.valdanor.im.logger.Log;
import com.valdanor.im.sdk.model.msg_body.ImageBody;
import com.valdanor.router.Router;

import java.util.ArrayList;
import java.util.List;

public class ChatUtils {

    private static final String TAG = "ChatUtils";

    /**
     * 获取图片消息对象 传给image模块的LocalMedia
     */
    public static LocalMedia getLocalImageMedia(ChatImageMessage chatImageMessage) {
        LocalMedia localMedia = null;
        if (chatImageMessage != null && chatImageMessage.getImageBody() != null) {
            ImageBody imageBody = chatImageMessage.getImageBody();
            // A local file takes precedence over the remote URL.
            if (imageBody.getFile() != null) {
                localMedia = LocalMediaUtils.getLocalImageMedia(imageBody.getFile(), chatImageMessage.getWidth(), chatImageMessage.getHeight());
            } else {
                localMedia = LocalMediaUtils.getLocalImageMedia(imageBody.getUrl(), chatImageMessage.getWidth(), chatImageMessage.getHeight());
            }
            // The message's width and height passed to the factory are replaced here by the image
            // body's own dimensions.
            localMedia.setWidth(imageBody.getWidth());
            localMedia.setHeight(imageBody.getHeight());
            if (chatImageMessage.isGif()) {
                localMedia.setGifType();
            }
            Log.i(TAG, String.format("width:%d, height:%d", localMedia.getWidth(), localMedia.getHeight()));
        }
        // Returns null when the message or its image body is null.
        return localMedia;
    }

    public static List<LocalMedia> getLocalImageMediaList(List<ChatImageMessage> chatImageMessageList) {
        List<LocalMedia> localMediaList = new ArrayList<>();
        // The list itself must not be null. Null entries and entries without a body yield null and
        // are skipped.
        for (ChatImageMessage chatImageMessage : chatImageMessageList) {
            LocalMedia localMedia = getLocalImageMedia(chatImageMessage);
            if (localMedia != null) {
                localMediaList.add(localMedia);
            }
        }
        return localMediaList;
    }

    public static void previewImageList(Activity activity, ChatImageMessage chatImageMessage,List<ChatImageMessage> chatImageMessageList) {
        if (chatImageMessageList != null && chatImageMessage != null) {
            // indexOf matches by equals. When the message is not in the list, preview starts at
            // the first image, index 0.
            int index = chatImageMessageList.indexOf(chatImageMessage);
            if (index < 0) {
                index = 0;
            }

            ArrayList<String> urlList = new ArrayList<>();
            for (ChatImageMessage item : chatImageMessageList) {
                // Preview uses each message's getUrl(), not the local file chosen in
                // getLocalImageMedia.
                urlList.add(item.getUrl());
            }
            previewImageList(activity, urlList, index);
        }
    }

    /**
     * The preview page reads the list, the start index and the video-controller flag from these
     * Bundle keys.
     */
    public static void previewImageList(Activity activity, ArrayList<String> urlList,int index) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("EXTRA_IMAGE_LIST", urlList);
        bundle.putInt("EXTRA_IMAGE_ENTER_INDEX", index);
        bundle.putBoolean("EXTRA_ENABLE_VIDEO_CONTROLLER", true);
        Router.build("goods_publish_preview").with(bundle).go(activity);
    }

    private ChatUtils() {}

}

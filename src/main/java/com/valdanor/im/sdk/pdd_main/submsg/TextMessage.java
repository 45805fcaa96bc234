/*
 * Models a text message whose content comes from its info's content member, or from the ext
 * content when there is no info. Content starting with the QTCZX# prefix is summarized with the
 * video summary string. Before the message goes out in a conversation whose id contains
 * "_kttSingle_", prepare completes the video info asynchronously and rewrites the stored content.
 * SubMessageCreator also shows such text as a video when MiniProgramVideoInfo.parse accepts it.
 */
package com.valdanor.im.sdk.pdd_main.submsg;

import androidx.annotation.Keep;

import com.google.gson.JsonObject;
import com.valdanor.im.chatapi.R;
import com.valdanor.im.common.utils.ResourceUtils;
import com.valdanor.im.logger.Log;
import com.valdanor.kuaituantuan.common.utils.ToastUtils;
import com.valdanor.pinduoduo.datasdk.base.BaseInfo;
import com.valdanor.pinduoduo.datasdk.base.ICallBack;
import com.valdanor.pinduoduo.datasdk.model.Message;
import com.valdanor.pinduoduo.datasdk.service.httpcall.model.RemoteMessage;

public class TextMessage extends KttDefaultMessage {

    private static final String TAG = "TextMessage";

    /**
     * Info content takes priority over ext content. The result may be null, so callers check for
     * null before calling startsWith.
     */
    private String getContent() {
        TextInfo textInfo = getInfo(TextInfo.class);
        if (textInfo != null) {
            return textInfo.content;
        }
        return getMessageExt().content;
    }

    @Keep
    public static class TextInfo implements BaseInfo {
        public String content;

        public TextInfo(String content) {
            this.content = content;
        }
    }

    /**
     * Carries over only the remote content string, stored as the "content" member that TextInfo
     * reads.
     */
    @Override
    public JsonObject convertRemoteMsg(RemoteMessage remoteMessage) {
        JsonObject jo = new JsonObject();
        jo.addProperty("content", remoteMessage.getContent());
        return jo;
    }

    @Override
    public String parseSummary() {
        String content = getContent();
        if (content != null && content.startsWith("QTCZX#")) {
            return ResourceUtils.getString(R.string.chat_video_message_summary);
        }
        return content;
    }

    /**
     * conversationId must be non-null. Only a "_kttSingle_" conversation with prefixed content
     * that parse accepts takes the video path; every other case goes straight to the parent
     * prepare. After fillVideoInfoEntity succeeds, the info is replaced by content rebuilt from
     * the video info and the callback receives this message. On error, a toast shows the message
     * and the callback's onError is called instead.
     */
    @Override
    public void prepare(String conversationId, ICallBack<Message> callBack) {
        if (conversationId.contains("_kttSingle_")) {
            String content = getContent();
            if (content != null && content.startsWith("QTCZX#")) {
                VideoMessage.MiniProgramVideoInfo mpVideoInfo = VideoMessage.MiniProgramVideoInfo.parse(content);
                if (mpVideoInfo != null) {
                    VideoMessage.VideoInfoEntity info = VideoMessage.VideoInfoEntity.from(mpVideoInfo);
                    VideoMessage.fillVideoInfoEntity(conversationId, info, new ICallBack<Boolean>() {
                        @Override
                        public void onSuccess(Boolean body) {
                            String newContent  = VideoMessage.MiniProgramVideoInfo.from(info).toString();
                            TextInfo textInfo = new TextInfo(newContent);
                            setInfo(SubMessageCreator.toJsonObject(textInfo));
                            Log.i(TAG, "prepare, onSuccess, content:%s, newContent:%s", content, newContent);
                            callBack.onSuccess(TextMessage.this);
                        }

                        @Override
                        public void onError(String errorMsg, Object body) {
                            ToastUtils.showToastMessage(errorMsg);
                            Log.i(TAG, "prepare, onError, reason:%s", errorMsg);
                            callBack.onError(errorMsg, body);
                        }
                    });
                } else {
                    super.prepare(conversationId, callBack);
                }
            } else {
                super.prepare(conversationId, callBack);
            }

        } else {
            super.prepare(conversationId, callBack);
        }
    }
}

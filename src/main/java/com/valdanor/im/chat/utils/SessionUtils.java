/*
 * Static helpers for chat sessions. One opens an activity with a SessionModel passed as an extra.
 * Another packs chat messages into a MessageForwardRequest and hands it to ChatApi to open the
 * session picker.
 */
package com.valdanor.im.chat.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.valdanor.im.chatapi.ChatApi;
import com.valdanor.im.chatapi.model.MessageForwardRequest;
import com.valdanor.im.chatapi.model.MessageForwardType;
import com.valdanor.im.chatapi.model.message.base.ChatMessage;
import com.valdanor.im.chatapi.model.session.SessionModel;
import com.valdanor.im.common.utils.CollectionUtils;

import java.util.List;

public class SessionUtils {

    private static final String TAG = "SessionUtils";

    private SessionUtils() {
    }


    /**
     * Returns the given id unchanged, so the session id and the real id are the same string.
     */
    public static String getSessionCid(String realCid) {
        return realCid;
    }


    /**
     * The target activity must read the model back under key_chat_session_model; the SessionModel
     * is put as an intent extra, so putExtra needs it to be Parcelable or Serializable.
     */
    public static void navToPage(Context context, SessionModel cidAndTypePair, Class<? extends Activity> clz) {
        Intent intent = new Intent(context, clz);
        intent.putExtra("key_chat_session_model", cidAndTypePair);
        context.startActivity(intent);
    }

    public static MessageForwardRequest transferMessages(Context context, List<ChatMessage> chatMessages, SessionModel sessionModel) {
        // Forwards each message as its own item by passing MessageForwardType.ITEM.
        return transferMessages(context, chatMessages, MessageForwardType.ITEM, sessionModel);
    }

    public static MessageForwardRequest transferMessages(Context context, List<ChatMessage> chatMessages, MessageForwardType messageForwardType, SessionModel sessionModel) {
        // Returns null when CollectionUtils reports nothing to forward, so callers must check the
        // result before using it.
        if (CollectionUtils.isEmpty(chatMessages)) {
            return null;
        }
        MessageForwardRequest messageForwardRequest = new MessageForwardRequest();
        messageForwardRequest.setMessages(chatMessages);
        messageForwardRequest.setType(messageForwardType);
        messageForwardRequest.setSessionModel(sessionModel);
        // Any Throwable from opening the picker is only logged, so the built request is still
        // returned to the caller even when no page opened.
        try {
            ChatApi.getApiImpl().navToSelectSessionPage(context, messageForwardRequest);
        } catch (Throwable e) {
            ChatLog.printThrowable("transferMessages", e);
        }
        return messageForwardRequest;
    }
}

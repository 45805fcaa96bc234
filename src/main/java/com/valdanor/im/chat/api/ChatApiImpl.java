/*
 * Implements the chat API: it initialises the IM client, builds and starts intents for the chat
 * message screen from several session sources, and relays favourite-conversation, quiet-user and
 * customer-conversation requests to the conversation service. The navigation overloads all funnel
 * into the four-argument getChatDetailPageIntent, using 0 as the local message id when none is
 * given. Service calls use the overload without a listener when the listener is null. The
 * customer-chat path fetches a conversation through the service, opens its detail page on success
 * and then reports to the caller's optional callback.
 */
package com.valdanor.im.chat.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.valdanor.im.base.ApiEventListener;
import com.valdanor.im.chat.detail.ui.ChatMessageActivity;
import com.valdanor.im.chatapi.ChatApi;
import com.valdanor.im.chatapi.model.MessageForwardRequest;
import com.valdanor.im.chatapi.model.session.SessionModel;
import com.valdanor.im.doraemon.DoraemonTools;
import com.valdanor.im.logger.Log;
import com.valdanor.im.sdk.ImClient;
import com.valdanor.im.sdk.ImServices;
import com.valdanor.im.sdk.model.Session;
import com.valdanor.im.sdk.model.contact.Contact;
import com.valdanor.kuaituantuan.data.service.KttConvInfo;
import com.valdanor.pinduoduo.datasdk.model.Conversation;

import java.util.List;

public class ChatApiImpl extends ChatApi {

    private static final String TAG = "ChatApiImpl";

    @Override
    public void init(Context applicationContext) {
        // ImClient.init observes the process lifecycle, which is done on the main thread only.
        new Handler(Looper.getMainLooper()).post(() -> ImClient.init(applicationContext));
    }

    @Override
    public void navToSelectSessionPage(Context context, MessageForwardRequest messageForwardRequest) {
    }

    @Override
    public boolean navToChatDetailPage(Context context, SessionModel contactModel) {
        // A local message id of 0 is passed through unchanged and ends up as the intent extra.
        return navToChatDetailPage(context, contactModel, 0L);
    }

    @Override
    public Intent getChatDetailPageIntent(Context context, SessionModel sessionModel) {
        return getChatDetailPageIntent(context, sessionModel, 0L);
    }

    @Override
    public boolean navToChatDetailPage(Context context, SessionModel contactModel, long localMsgId) {
        Intent intent = getChatDetailPageIntent(context, contactModel, localMsgId);
        // Null when the context is null, or for an unknown chat where no intent was supplied;
        // nothing is started then.
        if (intent == null) {
            return false;
        }

        // Starting an activity from a non-Activity context, such as the application context,
        // requires FLAG_ACTIVITY_NEW_TASK, or Android throws.
        if (context instanceof Activity) {
            context.startActivity(intent);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        return true;
    }

    @Override
    public Intent getChatDetailPageIntent(Context context, SessionModel sessionModel, long localMsgId) {
        return getChatDetailPageIntent(context, sessionModel, localMsgId, null);
    }

    @Override
    public Intent getChatDetailPageIntent(Context context, SessionModel sessionModel, long localMsgId, Intent orgIntent) {
        // Only the context is checked; sessionModel must be non-null, since isUnknownChat is
        // called on it.
        if (context == null) {
            return null;
        }
        Intent intent = orgIntent;
        // For an unknown chat, the caller's intent is returned as given, possibly null; otherwise
        // a new ChatMessageActivity intent replaces it and orgIntent is not used.
        if (!sessionModel.isUnknownChat()) {
            intent = new Intent(context, ChatMessageActivity.class);
            intent.putExtra("key_chat_session_model", sessionModel);
            intent.putExtra("key_chat_local_id", localMsgId);
        }
        return intent;
    }

    @Override
    public void getFavoriteConvList(ApiEventListener<List<KttConvInfo>> listener) {
        // A null listener selects the service overload that takes no listener.
        if (listener == null) {
            ImServices.getConvService().getFavoriteConvList();
        } else {
            ImServices.getConvService().getFavoriteConvList(listener);
        }
    }

    @Override
    public void getKttQuietUserNoList(final String convId, final ApiEventListener<List<String>> listener) {
        // Unlike getFavoriteConvList, exceptions thrown directly by the service call are caught
        // here, logged, and reported to a non-null listener with code -1.
        try {
            if (listener == null) {
                ImServices.getConvService().getKttQuietUserNoList(convId);
            } else {
                ImServices.getConvService().getKttQuietUserNoList(convId, listener);
            }
        } catch (Exception e) {
            Log.e(TAG, "getKttQuietUserNoList failed, convId:%s, error:%s", convId, e.getMessage());
            if (listener != null) {
                listener.onException(-1, e.getMessage());
            }
        }
    }

    @Override
    public boolean navToChatDetailPage(Context context, Conversation conv) {
        if (context == null || conv == null) {
            Log.e(TAG, "navToChatDetailPage, context is null or conv is null");
            return false;
        }
        // Converts the conversation to a Session and then follows the SessionModel path with local
        // message id 0.
        return navToChatDetailPage(context, new SessionModel(Session.from(conv)));
    }

    @Override
    public void navToChatDetailPage(Activity context, Contact contact) {
        Log.i(TAG, "navToChatDetailPage, contact:%s", contact);
        Session session = Session.from(contact);
        // The Activity parameter means the new-task flag is never added on this path.
        navToChatDetailPage(context, new SessionModel(session));
    }

    @Override
    public void navToCustomerChatPage(final Context context, String customerId, String workId, String clientId, final @Nullable ApiEventListener<Void> callback) {
        // Adapts the service's Conversation result to the caller's Void callback: success opens
        // the chat page first and then reports null, errors pass code and message through, and
        // progress is dropped.
        ApiEventListener<Conversation> originCallback = new ApiEventListener<Conversation>() {
            @Override
            public void onDataReceived(Conversation object) {
                Log.i(TAG, "navToChatDetailPage, conversation:%s", object);
                // The caller's callback is notified after this call whatever its boolean result
                // is.
                navToChatDetailPage(context, object);
                if (callback != null) {
                    callback.onDataReceived(null);
                }
            }

            @Override
            public void onException(int code, String msg) {
                if (callback != null) {
                    callback.onException(code, msg);
                }
            }

            @Override
            public void onProgress(Object object, int progress) {

            }
        };

        ApiEventListener<Conversation> callbackDelegate = originCallback;
        // With an Activity context, the adapter is passed through DoraemonTools.newCallback
        // together with the activity, typed as ApiEventListener; any other context uses the
        // adapter directly.
        if (context instanceof Activity) {
            callbackDelegate = DoraemonTools.newCallback(originCallback, ApiEventListener.class, ((Activity) context));
        }
        // The conversation result and any error come back only through callbackDelegate.
        ImServices.getConvService().getCustomerConv(customerId, workId, clientId, callbackDelegate);
    }
}

/*
 * Opens chat screens. The merge-message and message-detail pages are started by an explicit
 * Intent, with the message under a "key_" extra; the merge page also gets the session under
 * "key_chat_session_model". The file preview page is opened through the router by route name with
 * the message and session. navToPage starts any activity class with no extras.
 */
package com.valdanor.im.chat.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.valdanor.im.chat.detail.ui.ChatMessageDetailActivity;
import com.valdanor.im.chat.detail.ui.merge.ChatMergeMessageActivity;
import com.valdanor.im.chat.search.FtsSearchItemType;
import com.valdanor.im.chatapi.model.message.ChatFileMessage;
import com.valdanor.im.chatapi.model.message.ChatMergeMessage;
import com.valdanor.im.chatapi.model.message.base.ChatMessage;
import com.valdanor.im.chatapi.model.session.SessionModel;
import com.valdanor.router.Router;

public class NavUtils {

    private static final String TAG = "NavUtils";

    /**
     * 导航至合并消息详情页
     */
    public static void navToChatMergePage(Context context, ChatMergeMessage chatMergeMessage, SessionModel sessionModel) {
        // No new-task flag is set on these Intents, so context should be an Activity.
        Intent mergeMessageIntent = new Intent(context, ChatMergeMessageActivity.class);
        mergeMessageIntent.putExtra("key_chat_merge_message", chatMergeMessage);
        mergeMessageIntent.putExtra("key_chat_session_model", sessionModel);
        context.startActivity(mergeMessageIntent);
    }

    /**
     * 导航至消息详情页
     */
    public static void navToChatMessageDetailPage(Context context, ChatMessage chatMessage, SessionModel sessionModel) {
        Intent messageDetailIntent = new Intent(context, ChatMessageDetailActivity.class);
        messageDetailIntent.putExtra("key_chat_message", chatMessage);
        context.startActivity(messageDetailIntent);
    }

    /**
     * 导航至文件预览页
     */
    public static void navToFilePreviewPage(Context context, ChatMessage chatMessage, SessionModel sessionModel) {
        // Unlike the other pages, this one is found by route name, not by activity class. It
        // shares the session key with the merge page.
        Router.build("chat_file_preview_page")
                .with("key_chat_file_message", chatMessage)
                .with("key_chat_session_model", sessionModel)
                .go(context);
    }

    public static void navToPage(Context context, Class<? extends Activity> activityClass) {
        Intent i = new Intent(context, activityClass);
        context.startActivity(i);
    }



    public static void navToChatMessageRecordPage(Context context, String sessionID, SessionModel sessionModel) {
        // TODO 跳转到消息记录页面
        return;
    }

    public static void navToFtsSearchDetailPage(Context context, FtsSearchItemType cmd, String keyword) {
        // TODO 跳转到消息搜索详情页

    }

    public static void navToGroupQrCodeDetailPage(Context context, String sessionID) {
        // TODO 跳转到群聊二维码页
    }

    private static boolean isMediaFileExist(ChatFileMessage chatFileMessage) {
        return false;
    }

    private static void navToVideoPreviewPage(Context context, ChatFileMessage chatMessage) {
        // TODO 跳转到新的本地视频文件预览页
        return;
    }
}

/*
 * Opens the page for creating or editing a message with a Bundle that carries the group id, the
 * group name and, when editing, the message. The keys must match the ones
 * CustomerQuickReplyManageMessageFragment reads.
 */
package com.valdanor.im.chat.detail.ui.reply;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.kuaituantuan.data.service.QuickReplyMessageItem;
import com.valdanor.router.Router;

public final class ReplyHelper {
    public static void navToManageMessagePage(@NonNull Context context,
                                              @NonNull String quickReplyGroupId,
                                              @NonNull String quickGroupName,
                                              @Nullable QuickReplyMessageItem item) {
        Bundle bundle = new Bundle();
        // 新增时为null
        if (item != null) {
            bundle.putSerializable("key_quick_reply_message_item", item);
        }
        bundle.putString("key_quick_reply_item_id", quickReplyGroupId);
        bundle.putString("key_quick_reply_item_name", quickGroupName);
        Router.build("customer_quick_reply_manage_message_page")
                .with(bundle)
                .go(context);
    }
}

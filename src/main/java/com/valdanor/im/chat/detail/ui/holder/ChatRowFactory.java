/*
 * Builds the ChatRow subclass matching a message's LocalType, inflating the layout that subclass
 * picks for the message direction. Returns null when any argument is null, and sends any type
 * without its own case to ChatRowUnknow, so a non-null call always yields a row.
 */
package com.valdanor.im.chat.detail.ui.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valdanor.im.chat.utils.ChatLog;
import com.valdanor.im.chatapi.model.message.base.Direct;
import com.valdanor.im.chatapi.model.message.base.LocalType;

public class ChatRowFactory {

    private static final String TAG = "ChatRowFactory";

    /**
     * The parent supplies the context and the layout params. attachToRoot is false because a
     * RecyclerView attaches item views itself.
     */
    public static ChatRow createChatRow(LocalType localType, Direct direct, ViewGroup parent) {
        if (localType == null || direct == null || parent == null) {
            return null;
        }

        ChatRow chatRow = null;
        View itemView = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        ChatLog.d(TAG, "LocalType:" + localType);

        // Every case asks its class for a layout by direction, so sent and received messages of
        // one type can use different layouts while sharing one holder class.
        switch (localType) {
            case TXT:
                itemView = inflater.inflate(ChatRowText.getLayoutId(direct), parent, false);
                chatRow = new ChatRowText(itemView);
                break;
            case IMAGE:
                itemView = inflater.inflate(ChatRowImage.getLayoutId(direct), parent, false);
                chatRow = new ChatRowImage(itemView);
                break;
            case NEW:
                itemView = inflater.inflate(ChatRowNew.getLayoutId(direct), parent, false);
                chatRow = new ChatRowNew(itemView);
                break;
            case PROMPT:
                itemView = inflater.inflate(ChatRowPrompt.getLayoutId(direct), parent, false);
                chatRow = new ChatRowPrompt(itemView);
                break;
            case FILE:
                itemView = inflater.inflate(ChatRowFile.getLayoutId(direct), parent, false);
                chatRow = new ChatRowFile(itemView);
                break;
            case MERGE:
                itemView = inflater.inflate(ChatRowMerge.getLayoutId(direct), parent, false);
                chatRow = new ChatRowMerge(itemView);
                break;
            case KTT_MOCK_ORDER:
                itemView = inflater.inflate(ChatRowMockOrder.getLayoutId(direct), parent, false);
                chatRow = new ChatRowMockOrder(itemView);
                break;
            case KTT_CARD:
                itemView = inflater.inflate(ChatRowBralaRio.getLayoutId(direct), parent, false);
                chatRow = new ChatRowBralaRio(itemView);
                break;
            case KTT_REMIND_CARD:
                itemView = inflater.inflate(ChatRowKttRemindCard.getLayoutId(direct), parent, false);
                chatRow = new ChatRowKttRemindCard(itemView);
                break;
            case KTT_CENTER_CARD:
                itemView = inflater.inflate(ChatRowKttCenterCard.getLayoutId(direct), parent, false);
                chatRow = new ChatRowKttCenterCard(itemView);
                break;
            case GROUP_SETTING:
                itemView = inflater.inflate(ChatRowGroupSetting.getLayoutId(direct), parent, false);
                chatRow = new ChatRowGroupSetting(itemView);
                break;
            case KTT_ANNOUNCE:
                itemView = inflater.inflate(ChatRowGroupAnnounce.getLayoutId(direct), parent, false);
                chatRow = new ChatRowGroupAnnounce(itemView);
                break;
            case KTT_RICH_TEXT:
                itemView = inflater.inflate(ChatRowRichText.getLayoutId(direct), parent, false);
                chatRow = new ChatRowRichText(itemView);
                break;
            // Any LocalType without its own case falls back to ChatRowUnknow instead of returning
            // null.
            default:
                itemView = inflater.inflate(ChatRowUnknow.getLayoutId(direct), parent, false);
                chatRow = new ChatRowUnknow(itemView);
                break;
        }

        return chatRow;
    }

    /**
     * Private constructor: the factory is used only through its static method.
     */
    private ChatRowFactory() {

    }
}

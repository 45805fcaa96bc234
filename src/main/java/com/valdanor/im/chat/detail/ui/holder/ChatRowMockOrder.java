/*
 * Shows a mock order row. The container renders the message's order item, and its send action
 * forwards the chosen order info together with this message to the row listener. One layout serves
 * both directions.
 */
package com.valdanor.im.chat.detail.ui.holder;

import android.view.View;

import androidx.annotation.NonNull;

import com.valdanor.im.chat.R;
import com.valdanor.im.chat.widget.ChatOrderContainer;
import com.valdanor.im.chatapi.model.message.ChatMockOrderMessage;
import com.valdanor.im.chatapi.model.message.base.Direct;
import com.valdanor.im.logger.Log;

public class ChatRowMockOrder extends ChatRow {
    private static final String TAG = "ChatRowMockOrder";
    private ChatMockOrderMessage mChatMessage;

    public ChatRowMockOrder(@NonNull View view) {
        super(view);
    }

    public static int getLayoutId(@NonNull Direct direct) {
            return R.layout.chat_row_mock_order;
    }

    private ChatOrderContainer mContainer;

    @Override
    public void onFindViewById() {
        mContainer = (ChatOrderContainer) itemView.findViewById(R.id.ll_order_container);
    }

    @Override
    public void onSetUpView() {
        mChatMessage = (ChatMockOrderMessage) mMessage;
        mContainer.setChatOrderItem(mChatMessage.getOrderItem());
        // mChatRowListener is called without a null check, so a listener must be set on the row
        // before the send action fires.
        mContainer.setSendClickListener((orderInfo) -> {
            Log.i(TAG, "onSendOrderItem, selectedOrderInfo:%s", orderInfo);
            mChatRowListener.onSendOrderItem(orderInfo, mChatMessage);
        });
    }
}

/*
 * A data-less row that, when tapped, routes to the page registered under the group-management
 * route string.
 */
package com.valdanor.im.chat.detail.ui.reply;

import android.view.View;

import androidx.annotation.NonNull;

import com.valdanor.im.uikit.widget.holder.BaseViewHolder;
import com.valdanor.router.Router;

public class ChatReplyLeftManagerHolder extends BaseViewHolder<Void> {
    private static final String TAG = "ChatReplyLeftManagerHolder";

    public ChatReplyLeftManagerHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void bindData(Void data) {
        // The click is bound on the whole item view because initViews looks up no child views.
        mItemView.setOnClickListener(view -> {
            Router.build("customer_quick_reply_manage_group_page").go(mContext);
        });
    }
}

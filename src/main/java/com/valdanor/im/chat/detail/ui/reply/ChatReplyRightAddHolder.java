/*
 * A placeholder row with no views of its own; binding only forwards null to the base bindData.
 */
package com.valdanor.im.chat.detail.ui.reply;

import android.view.View;

import androidx.annotation.NonNull;

import com.valdanor.im.uikit.widget.holder.BaseViewHolder;

public class ChatReplyRightAddHolder extends BaseViewHolder<Void> {
    private static final String TAG = "ChatReplyRightAddHolder";

    public ChatReplyRightAddHolder(@NonNull View view) {
        super(view);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void bindData(Void data) {
        super.bindData(null);
    }
}

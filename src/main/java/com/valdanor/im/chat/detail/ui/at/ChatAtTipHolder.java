/*
 * Holder for the member tip row. bindData is empty and skips the base bindData, so the row shows
 * only its layout's fixed content.
 */
package com.valdanor.im.chat.detail.ui.at;

import android.view.View;

import androidx.annotation.NonNull;

import com.valdanor.im.uikit.widget.holder.BaseViewHolder;

public class ChatAtTipHolder extends BaseViewHolder<ChatAtItem> {
    public ChatAtTipHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void bindData(ChatAtItem data) {

    }
}

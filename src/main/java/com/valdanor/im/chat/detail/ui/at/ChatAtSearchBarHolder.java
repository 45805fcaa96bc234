/*
 * Holder for the search-bar row. It finds no views and binds nothing beyond the base class, so the
 * row shows only what its layout defines.
 */
package com.valdanor.im.chat.detail.ui.at;

import android.view.View;

import androidx.annotation.NonNull;

import com.valdanor.im.uikit.widget.holder.BaseViewHolder;

public class ChatAtSearchBarHolder extends BaseViewHolder<ChatAtItem> {
    public ChatAtSearchBarHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void bindData(ChatAtItem data) {
        super.bindData(data);

    }
}

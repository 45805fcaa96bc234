/*
 * Row for merged messages that have no dedicated layout: binding hides the whole item view with
 * GONE, so the row takes no layout space.
 */
package com.valdanor.im.chat.detail.ui.merge;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.valdanor.im.chat.R;

public class ChatMergeRowUnknown extends ChatMergeRow {
    TextView mTvContent;

    public ChatMergeRowUnknown(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public void onFindViewById() {
        mTvContent = findViewById(R.id.tv_content);
    }

    @Override
    public void onSetUpView() {
        itemView.setVisibility(View.GONE);
    }

    public static int getLayoutId() {
        return R.layout.chat_merge_item_unknown;
    }
}

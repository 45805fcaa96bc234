/*
 * Shows the "at all" row of the mention list. If the item's data is an Integer, it shows that
 * member count through the chat_detail_member_count string; otherwise it hides the count view.
 */
package com.valdanor.im.chat.detail.ui.at;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.valdanor.im.chat.R;
import com.valdanor.im.common.utils.ResourceUtils;
import com.valdanor.im.uikit.widget.holder.BaseViewHolder;

public class ChatAtAllHolder extends BaseViewHolder<ChatAtItem> {

    public ChatAtAllHolder(@NonNull View itemView) {
        super(itemView);
    }

    TextView mCountTv;

    @Override
    public void initViews() {
        mCountTv = findViewById(R.id.tv_at_member_count);
    }

    @Override
    public void bindData(ChatAtItem data) {
        super.bindData(data);

        Object countData = data.getData();

        // Items from ChatAtItem.getAtAllItem carry their int boxed as an Integer; items with null
        // data hide the count instead.
        if (countData instanceof Integer) {
            mCountTv.setVisibility(View.VISIBLE);
            int count = (int) countData;
            mCountTv.setText(ResourceUtils.getString(R.string.chat_detail_member_count,
                    count));
        } else {
            mCountTv.setVisibility(View.GONE);
        }

    }
}

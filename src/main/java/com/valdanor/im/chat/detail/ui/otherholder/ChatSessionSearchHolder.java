/*
 * Search result row for a conversation. It shows the avatar, the nickname with the shared search
 * key highlighted, and a checkbox when a selection source is present. A row click first toggles
 * the conversation's own selection flag in selection mode, then forwards the conversation to the
 * click listener if one is set.
 */
package com.valdanor.im.chat.detail.ui.otherholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.valdanor.im.chat.R;
import com.valdanor.im.sdk.pdd_main.subConv.ChatCustomerSingleConversation;
import com.valdanor.im.uikit.utils.GlideUtils;
import com.valdanor.im.uikit.widget.holder.BaseViewHolder;
import com.valdanor.im.uikit.widget.holder.OnClickListener;
import com.valdanor.im.uikit.widget.span.SpanUtils;

/**
 * 查询会话列表item
 */
public class ChatSessionSearchHolder extends BaseViewHolder<ChatCustomerSingleConversation> {

    private static final String TAG = "ChatSessionSearchHolder";

    private CheckBox mCheckbox;
    private ImageView mImageView;
    private TextView mNameTv;

    @Override
    public void initViews() {
        mCheckbox = findViewById(R.id.checkbox);
        mImageView = findViewById(R.id.im_conv_avatar);
        mNameTv = findViewById(R.id.tv_conv_name);
    }

    @Override
    public void bindData(ChatCustomerSingleConversation conversation) {
        if (conversation.getSelectedSrc() == null) {
            mCheckbox.setVisibility(View.GONE);
        } else {
            mCheckbox.setVisibility(View.VISIBLE);
            mCheckbox.setChecked(conversation.getSelected());
        }
        // The flag is flipped on the conversation itself before the checkbox is synced, so the
        // choice survives rebinding, and the listener sees the updated value.
        mItemView.setOnClickListener(view -> {
            if (conversation.getSelectedSrc() != null) {
                conversation.setSelected(!conversation.getSelected());
                mCheckbox.setChecked(conversation.getSelected());
            }

            // Copying the field into a local means the null check and the call both use the same
            // listener reference.
            OnClickListener<ChatCustomerSingleConversation> listener = mOnClickListener;
            if (listener != null) {
                listener.onClick(conversation);
            }
        });


        if (TextUtils.isEmpty(conversation.getLogo())) {
            mImageView.setImageResource(R.drawable.chat_item_default_avatar);
        } else {
            GlideUtils.loadDefault(mContext, conversation.getLogo(), mImageView);
        }

        // The search key is static on ChatCustomerSingleConversation, so every row shares it. A
        // null or empty key shows the plain nickname; otherwise the matches are highlighted in
        // ktt_color_primary.
        if (TextUtils.isEmpty(ChatCustomerSingleConversation.getSearchKey())) {
            mNameTv.setText(conversation.getNickName());
        } else {
            mNameTv.setText(SpanUtils.highlightKey(conversation.getNickName(), ChatCustomerSingleConversation.getSearchKey(), R.color.ktt_color_primary));
        }
    }

    public ChatSessionSearchHolder(@NonNull View itemView) {
        super(itemView);
    }
}

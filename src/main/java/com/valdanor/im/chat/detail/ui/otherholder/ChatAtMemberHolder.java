/*
 * List row for one group member. initViews finds the avatar and name views, and bindData fills
 * them from the member's contact, loading the avatar URL through GlideUtils. bindData relies on
 * the views that initViews has found.
 */
package com.valdanor.im.chat.detail.ui.otherholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.valdanor.im.chat.R;
import com.valdanor.im.sdk.model.GroupMember;
import com.valdanor.im.uikit.utils.GlideUtils;
import com.valdanor.im.uikit.widget.holder.BaseViewHolder;

/**
 * 群成员列表item
 */
public class ChatAtMemberHolder extends BaseViewHolder<GroupMember> {

    private static final String TAG = "GroupManagerHolder";

    ImageView mImageView;
    TextView mNameTv;

    @Override
    public void initViews() {
        mImageView = findViewById(R.id.iv_avatar);
        mNameTv = findViewById(R.id.tv_name);
    }

    @Override
    public void bindData(GroupMember groupMember) {
        // getContact() is used twice without a null check, so every member bound here must carry a
        // contact.
        super.bindData(groupMember);
        mNameTv.setText(groupMember.getContact().getName());
        GlideUtils.loadDefault(mContext, groupMember.getContact().getAvatarUrl(), mImageView);
    }

    public ChatAtMemberHolder(@NonNull View itemView) {
        super(itemView);
    }
}

/*
 * Binds a group-member row of the mention list: the name, the avatar through GlideUtils, and an
 * admin/manager tag. When ChatAtItem's shared search key is non-empty, the name is shown with
 * matches highlighted in the primary colour. When the item carries no GroupMember, the row is
 * reset so a reused view shows no stale data.
 */
package com.valdanor.im.chat.detail.ui.at;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.valdanor.im.chat.R;
import com.valdanor.im.sdk.model.GroupMember;
import com.valdanor.im.uikit.utils.GlideUtils;
import com.valdanor.im.uikit.widget.holder.BaseViewHolder;
import com.valdanor.im.uikit.widget.span.SpanUtils;

public class ChatAtMemberHolder extends BaseViewHolder<ChatAtItem> {

    private static final String TAG = "ChatAtMemberHolder";
    private ImageView mImageView;
    private TextView mNameTv;
    private TextView mManagerTagTv;

    public ChatAtMemberHolder(@NonNull View itemView) {
        super(itemView);

    }

    @Override
    public void initViews() {
        mImageView = findViewById(R.id.iv_avatar);
        mNameTv = findViewById(R.id.tv_name);
        mManagerTagTv = findViewById(R.id.tv_manager_tag);
    }

    @Override
    public void bindData(ChatAtItem data) {
        super.bindData(data);

        // Non-member data takes the else branch, which resets all three views, because recycled
        // holders keep their previous content.
        if (data.getData() instanceof GroupMember) {
            GroupMember member = (GroupMember) data.getData();

            String name = member.getContact().getName();

            // The key is read at bind time, so rows bound before the key changed keep their old
            // highlighting until rebound.
            if (TextUtils.isEmpty(ChatAtItem.getSearchKey())) {
                mNameTv.setText(name);
            } else {
                mNameTv.setText(SpanUtils.highlightKey(name,
                        ChatAtItem.getSearchKey(),
                        R.color.ktt_color_primary));
            }

            GlideUtils.loadDefault(mContext, member.getContact().getAvatarUrl(), mImageView);
            // Visibility is set in both branches for the same recycling reason.
            if (member.isAdminOrManager()) {
                mManagerTagTv.setVisibility(View.VISIBLE);
            } else {
                mManagerTagTv.setVisibility(View.GONE);
            }
        } else {
            mNameTv.setText("");
            GlideUtils.loadDefault(mContext, "", mImageView);
            mManagerTagTv.setVisibility(View.GONE);
        }
    }
}

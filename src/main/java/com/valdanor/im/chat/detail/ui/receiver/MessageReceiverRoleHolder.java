/*
 * Shows one role's nickname and avatar, without a selection control, for the settings page grids.
 */
package com.valdanor.im.chat.detail.ui.receiver;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.valdanor.im.chat.R;
import com.valdanor.im.uikit.widget.holder.BaseViewHolder;
import com.valdanor.kuaituantuan.data.service.CustomerRoleInfo;
import com.valdanor.pinduoduo.glide.GlideUtils;

/**
 * Description: 消息接收人分类 holder
 */
public class MessageReceiverRoleHolder extends BaseViewHolder<CustomerRoleInfo> {
    private ImageView mAvatarIv;
    private TextView mNicknameTv;

    public MessageReceiverRoleHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public void initViews() {
        // These ids belong to chat_message_receiver_setting_list_item, the layout
        // MessageReceiverRoleAdapter inflates for this holder.
        mAvatarIv = (ImageView) findViewById(R.id.iv_avatar);
        mNicknameTv = (TextView) findViewById(R.id.tv_nickname);
    }

    @Override
    public void bindData(CustomerRoleInfo data) {
        super.bindData(data);

        mNicknameTv.setText(data.getNickname());
        // The avatar is loaded at the quarter-screen CDN size into the holder's ImageView.
        GlideUtils.with(mContext)
                .load(data.getAvatar())
                .imageCDNParams(GlideUtils.ImageCDNParams.QUARTER_SCREEN)
                .into(mAvatarIv);
    }
}

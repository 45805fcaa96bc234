/*
 * Row for the selection page that shows a role's avatar and nickname with a checkbox whose state
 * comes from the role's selected flag. Taps on the checkbox go to the adapter's listener, which
 * decides whether the flag changes.
 */
package com.valdanor.im.chat.detail.ui.receiver;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.valdanor.im.chat.R;
import com.valdanor.im.uikit.widget.holder.BaseViewHolder;
import com.valdanor.kuaituantuan.data.service.CustomerRoleInfo;
import com.valdanor.pinduoduo.glide.GlideUtils;

/**
 * Description: 消息接收人选项，展示头像、昵称和选择框
 */
public class MessageReceiverRoleOptionHolder extends BaseViewHolder<CustomerRoleInfo> {
    private ImageView mAvatarIv;
    private TextView mNicknameTv;
    private CheckBox mSelectCb;

    public MessageReceiverRoleOptionHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public void initViews() {
        mAvatarIv = (ImageView) findViewById(R.id.iv_avatar_img);
        mNicknameTv = (TextView) findViewById(R.id.tv_name);
        mSelectCb = (CheckBox) findViewById(R.id.cb_select_role);
    }

    @Override
    public void bindData(CustomerRoleInfo data) {
        super.bindData(data);

        // Set again on every bind so a recycled row reports the role it currently shows.
        mSelectCb.setOnClickListener((v) -> this.invokeListener(data));
        // The box always shows the model's flag, so a redraw undoes a tap the listener refused.
        mSelectCb.setChecked(data.getSelected());
        mNicknameTv.setText(data.getNickname());
        // The avatar is loaded at the quarter-screen CDN size.
        GlideUtils.with(mContext).load(data.getAvatar())
                .imageCDNParams(GlideUtils.ImageCDNParams.QUARTER_SCREEN)
                .into(mAvatarIv);
    }
}

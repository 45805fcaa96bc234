/*
 * Shows one entry of the auto-reply image list, loaded from the bound string through Glide at
 * quarter-screen CDN size, and reports taps. The remove icon goes to invokeListener and the image
 * itself goes to invokeExtraListener. The list adapter installs its two listeners on every bind.
 */
package com.valdanor.im.chat.detail.ui.auto_reply;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.valdanor.im.chat.R;
import com.valdanor.im.uikit.widget.holder.BaseViewHolder;
import com.valdanor.pinduoduo.glide.GlideUtils;

public class AutoReplyImageHolder extends BaseViewHolder<String> {
    private static final String TAG = "AutoReplyImageHolder";
    private ImageView mContentIv;
    private View mRemoveView;

    public AutoReplyImageHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public void initViews() {
        mContentIv = findViewById(R.id.iv_image);
        mRemoveView = findViewById(R.id.iv_remove);
    }

    @Override
    public void bindData(String faqInfo) {
        GlideUtils.with(mContext)
                .load(faqInfo)
                .imageCDNParams(GlideUtils.ImageCDNParams.QUARTER_SCREEN)
                .into(mContentIv);

        mRemoveView.setOnClickListener(v -> invokeListener(faqInfo));
        mContentIv.setOnClickListener(v -> invokeExtraListener(faqInfo));
    }
}

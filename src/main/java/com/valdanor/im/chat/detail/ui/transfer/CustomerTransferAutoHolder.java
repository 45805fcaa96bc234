/*
 * Binds one option of the transfer auto-config picker to a row showing a title, an optional
 * description and a check mark. initViews looks up the three views before bindData fills them.
 */
package com.valdanor.im.chat.detail.ui.transfer;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.valdanor.im.chat.R;
import com.valdanor.im.uikit.widget.holder.BaseViewHolder;

public class CustomerTransferAutoHolder extends BaseViewHolder<PickTransferAutoConfigDialog.Item> {

    private TextView mTitleTv;
    private TextView mDescTv;
    private ImageView mCheckedIv;

    public CustomerTransferAutoHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public void initViews() {
        mTitleTv = (TextView) findViewById(R.id.tv_title);
        mDescTv = (TextView) findViewById(R.id.tv_desc);
        mCheckedIv = (ImageView) findViewById(R.id.iv_checked_img);
    }

    @Override
    public void bindData(PickTransferAutoConfigDialog.Item item) {
        // item must be non-null, because isSelected is called on it directly.
        super.bindData(item);

        // When unselected, the check mark is GONE rather than INVISIBLE, so it takes no space.
        if (item.isSelected()) {
            mCheckedIv.setVisibility(View.VISIBLE);
        } else {
            mCheckedIv.setVisibility(View.GONE);
        }

        mTitleTv.setText(item.getTitle());
        if (!TextUtils.isEmpty(item.getDesc())) {
            mDescTv.setText(item.getDesc());
        } else {
            // An empty or null description is set to "" so a recycled row does not keep the
            // previous item's text.
            mDescTv.setText("");
        }

    }

}

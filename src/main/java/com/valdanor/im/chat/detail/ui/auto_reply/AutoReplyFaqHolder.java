/*
 * Binds one FAQ row and shows its question. The item's selected flag decides which trailing view
 * is visible, so the same holder serves both the normal list and the reorder mode that
 * AutoReplyFaqListAdapter sets up.
 */
package com.valdanor.im.chat.detail.ui.auto_reply;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.valdanor.im.chat.R;
import com.valdanor.im.uikit.widget.holder.BaseViewHolder;
import com.valdanor.kuaituantuan.data.service.KttFaqInfo;

public class AutoReplyFaqHolder extends BaseViewHolder<KttFaqInfo> {

    private static final String TAG = "AutoReplyFaqHolder";
    private TextView mContentTv;
    private View mArrowRightView;
    private View mReorderView;

    public AutoReplyFaqHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public void initViews() {
        mContentTv = findViewById(R.id.tv_content);
        mArrowRightView = findViewById(R.id.v_right);
        mReorderView = findViewById(R.id.v_reorder);
    }

    @Override
    public void bindData(KttFaqInfo info) {
        super.bindData(info);
        mContentTv.setText(info.getQuestion());

        // Selected rows show the reorder view and hide the arrow.
        // AutoReplyFaqListAdapter.startDrag sets this flag on every item when reordering begins.
        if (info.getSelected()) {
            mReorderView.setVisibility(View.VISIBLE);
            mArrowRightView.setVisibility(View.GONE);
        } else {
            mReorderView.setVisibility(View.GONE);
            mArrowRightView.setVisibility(View.VISIBLE);
        }
    }
}

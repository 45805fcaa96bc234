/*
 * Binds one auto-reply activity card: title, relative creation time, price range and up to three
 * goods images. ActivityFeedsListAdapter creates and rebinds these holders, and it sets the
 * holder's listener on every bind. A tap on the select text passes the bound activity to that
 * listener.
 */
package com.valdanor.im.chat.detail.ui.auto_reply;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.valdanor.im.chat.R;
import com.valdanor.im.uikit.widget.holder.BaseViewHolder;
import com.valdanor.kuaituantuan.common.utils.CollectionUtils2;
import com.valdanor.kuaituantuan.common.utils.DateTimeUtils2;
import com.valdanor.kuaituantuan.common.utils.PriceFormatUtils;
import com.valdanor.kuaituantuan.data.service.AutoReplyActivityInfo;

public class ActivityFeedsHolder extends BaseViewHolder<AutoReplyActivityInfo> {

    private static final String TAG = "ActivityFeedsHolder";

    public static final int SHOW_IMAGE_LIMIT = 3;
    private TextView mTitleTv;
    private TextView mCreatedAtTv;
    private TextView mYuanTv;
    private TextView mSelectFeedsTv;
    private LinearLayout mImageListLayout;

    public ActivityFeedsHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public void initViews() {
        mTitleTv = findViewById(R.id.tv_activity_title);
        mCreatedAtTv = findViewById(R.id.tv_created_at);
        mYuanTv = findViewById(R.id.tv_yuan);
        mSelectFeedsTv = findViewById(R.id.tv_select_feeds);
        mImageListLayout = findViewById(R.id.ll_image_list);
    }

    @Override
    public void bindData(AutoReplyActivityInfo info) {
        // Holders are reused across rows, so images added for an earlier activity must be cleared
        // first; otherwise this activity's images would be appended after them.
        mImageListLayout.removeAllViews();

        mTitleTv.setText(info.getActivityTitle());
        mCreatedAtTv.setText(DateTimeUtils2.INSTANCE.formatTimeAgo(info.getCreatedAt()));
        mYuanTv.setText(PriceFormatUtils.formatPriceRange(info.getGoodsMinPrice(), info.getGoodsMaxPrice()));
        // The lambda captures this bind's info, so after recycling a tap reports the activity
        // currently shown rather than an earlier one.
        mSelectFeedsTv.setOnClickListener(v -> invokeListener(info));

        if (CollectionUtils2.isEmpty(info.getGoodsPicList())) {
            mImageListLayout.setVisibility(View.GONE);
        } else {
            mImageListLayout.setVisibility(View.VISIBLE);
            int size = info.getGoodsPicList().size();
            // Stops at the shorter of the list size and SHOW_IMAGE_LIMIT. With five pictures only
            // indices 0 to 2 are added, and only index 2 gets no divider.
            for (int i = 0; i < size && i < SHOW_IMAGE_LIMIT; i++) {
                ActivityFeedsHelper.addImage(mContext, info.getGoodsPicList().get(i), i < SHOW_IMAGE_LIMIT - 1, mImageListLayout);
            }
        }
    }
}

/*
 * Renders one quick-reply group as a tab-like row: bindData writes the group name, then switches
 * the highlight bar, the text color and the text weight according to the item's selected flag.
 */
package com.valdanor.im.chat.detail.ui.reply;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.valdanor.im.common.utils.ResourceUtils;
import com.valdanor.im.uikit.widget.holder.BaseViewHolder;
import com.valdanor.kuaituantuan.data.service.QuickReplyItem;
import com.valdanor.im.chat.R;

public class ChatReplyAboveHolder extends BaseViewHolder<QuickReplyItem> {
    private static final String TAG = "ChatReplyAboveHolder";
    private TextView mNameTv;
    private View mHighlightView;

    public ChatReplyAboveHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public void initViews() {
        // bindData dereferences both fields assigned here, so they must be set before any bind.
        mNameTv = (TextView) findViewById(R.id.tv_reply_name);
        mHighlightView = findViewById(R.id.v_highlight);
    }

    @Override
    public void bindData(QuickReplyItem data) {
        super.bindData(data);
        mNameTv.setText(data.getGroupName());

        // Both branches set the highlight visibility, the text color and the typeface, so a
        // recycled row that was bound to a selected item is fully reset when it is rebound to an
        // unselected one.
        if (data.getSelected()) {
            mHighlightView.setVisibility(View.VISIBLE);
            mNameTv.setTextColor(ResourceUtils.getColor(R.color.ktt_color_primary));
            mNameTv.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            mHighlightView.setVisibility(View.GONE);
            mNameTv.setTextColor(ResourceUtils.getColor(R.color.word_black));
            mNameTv.setTypeface(Typeface.DEFAULT);
        }
    }
}

/*
 * Renders one group in the left column of the two-pane list. A selected row shows the highlight
 * bar, a white background and bold primary-colored text; an unselected row hides the bar, uses a
 * fixed hex background and plain black text.
 */
package com.valdanor.im.chat.detail.ui.reply;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.valdanor.im.chat.R;
import com.valdanor.im.common.utils.ResourceUtils;
import com.valdanor.im.uikit.widget.holder.BaseViewHolder;
import com.valdanor.kuaituantuan.data.service.QuickReplyItem;

public class ChatReplyLeftHolder extends BaseViewHolder<QuickReplyItem> {
    private static final String TAG = "ChatReplyLeftHolder";
    private TextView mNameTv;
    private View mHighlightView;

    public ChatReplyLeftHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public void initViews() {
        mNameTv = (TextView) findViewById(R.id.tv_reply_name);
        mHighlightView = findViewById(R.id.v_highlight);
    }

    @Override
    public void bindData(QuickReplyItem data) {
        super.bindData(data);
        mNameTv.setText(data.getGroupName());

        // Every styled property is set in both branches, so recycled rows never keep styling from
        // an earlier bind.
        if (data.getSelected()) {
            mHighlightView.setVisibility(View.VISIBLE);
            itemView.setBackgroundColor(ResourceUtils.getColor(R.color.ui_color_white));
            mNameTv.setTextColor(ResourceUtils.getColor(R.color.ktt_color_primary));
            mNameTv.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            // INVISIBLE keeps the bar's layout space, unlike GONE, so moving the selection between
            // rows does not change the row's measured layout.
            mHighlightView.setVisibility(View.INVISIBLE);
            itemView.setBackgroundColor(Color.parseColor("#F3F4F6"));
            mNameTv.setTextColor(ResourceUtils.getColor(R.color.word_black));
            mNameTv.setTypeface(Typeface.DEFAULT);
        }
    }
}

/*
 * Row holder for the add-FAQ entry, which carries no data. Binding sets a click listener on the
 * add view that routes to the FAQ management page, using the item view's context to start the
 * navigation.
 */
package com.valdanor.im.chat.detail.ui.auto_reply;

import android.view.View;

import androidx.annotation.NonNull;

import com.valdanor.im.chat.R;
import com.valdanor.im.uikit.widget.holder.BaseViewHolder;
import com.valdanor.router.Router;

public class AutoReplyAddFaqHolder extends BaseViewHolder<Void> {

    private static final String TAG = "AutoReplyAddFaqHolder";

    private View mAddView;

    public AutoReplyAddFaqHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public void initViews() {
        mAddView = findViewById(R.id.ll_add_item);
    }

    private void addFaq() {
        Router.build("auto_reply_manage_faq_page").go(mItemView.getContext());
    }

    @Override
    public void bindData(Void aVoid) {
        mAddView.setOnClickListener(v -> addFaq());
    }
}

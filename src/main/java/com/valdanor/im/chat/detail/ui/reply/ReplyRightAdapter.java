/*
 * Drives the quick-reply message list: one row per message followed by a trailing add row. Unlike
 * the group adapters, it holds the list it was given rather than a copy, so refresh clears and
 * refills that same list object, and the caller sees the change. getItemViewType tells the rows
 * apart and onCreateViewHolder builds the matching holder.
 */
package com.valdanor.im.chat.detail.ui.reply;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valdanor.im.chat.R;
import com.valdanor.im.uikit.widget.holder.BaseViewHolder;
import com.valdanor.im.uikit.widget.holder.OnClickListener;
import com.valdanor.kuaituantuan.data.service.QuickReplyMessageItem;

import java.util.ArrayList;
import java.util.List;

public class ReplyRightAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * The caller's list itself. It must be non-null and mutable, because getItemCount reads its
     * size and refresh clears it.
     */
    private final List<QuickReplyMessageItem> mData;

    private OnClickListener<QuickReplyMessageItem> mListener;

    public ReplyRightAdapter(List<QuickReplyMessageItem> data) {
        this.mData = data;
    }

    @Override
    public int getItemViewType(int position) {
        // The position equal to the message count is the add row, e.g. position 2 when there are 2
        // messages.
        if (position == mData.size()) {
            return ReplyHolderType.RIGHT_ADD.val;
        } else {
            return ReplyHolderType.RIGHT_ITEM.val;
        }
    }

    public void refresh(List<QuickReplyMessageItem> data) {
        // A null argument empties the list instead of failing, which leaves only the add row.
        if (data == null) {
            data = new ArrayList<>();
        }
        mData.clear();
        mData.addAll(data);

        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        if (holder instanceof ChatReplyRightHolder) {
            QuickReplyMessageItem item = getItem(position);
            holder.bindData(item);
        } else {
            // The add row gets null but shares the message click listener.
            holder.bindData(null);
        }

        holder.setOnClickListener(mListener);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (ReplyHolderType.RIGHT_ITEM.val == viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.chat_reply_list_right_item, parent, false);
            return new ChatReplyRightHolder(view);

        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.chat_reply_list_right_add_item, parent, false);
            return new ChatReplyRightAddHolder(view);
        }
    }

    public QuickReplyMessageItem getItem(int position) {
        return mData.get(position);
    }

    @Override
    public int getItemCount() {
        return mData.size() + 1;
    }

    public void setListener(OnClickListener<QuickReplyMessageItem> listener) {
        this.mListener = listener;
    }
}

/*
 * Drives the group-management list: a leading add row followed by one option row per quick-reply
 * group. getItemViewType gives position 0 the add type and every later position the option type,
 * and onCreateViewHolder inflates the matching holder. onBindViewHolder shifts the position by one
 * to index the adapter's own copy of the groups, while refresh swaps the whole copy and redraws.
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
import com.valdanor.kuaituantuan.data.service.QuickReplyItem;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 客服通用语-管理组Adapter
 */
public class ReplyManagerGroupAdapter extends RecyclerView.Adapter<BaseViewHolder>{

    private static final String TAG = "ReplyManagerGroupAdapter";

    private final List<QuickReplyItem> mData = new ArrayList<>();

    private OnClickListener<QuickReplyItem> mListener;

    public ReplyManagerGroupAdapter(List<QuickReplyItem> data) {
        mData.clear();
        mData.addAll(data);
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the add row, so every data row sits one position lower in the list
        // than its index.
        if (position == 0) {
            return ReplyHolderType.MANAGE_GROUP_ADD_ITEM.val;
        } else {
            return ReplyHolderType.MANAGE_GROUP_OP_ITEM.val;
        }
    }

    public void refresh(List<QuickReplyItem> data) {
        mData.clear();
        mData.addAll(data);

        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        if (holder instanceof ChatReplyGroupOptionHolder) {
            // Option rows sit one below their data index: position 1 shows mData[0], and with 3
            // groups position 3 shows mData[2].
            QuickReplyItem item = getItem(position - 1);
            holder.bindData(item);
        } else {
            // The add row has no data behind it and binds null.
            holder.bindData(null);
        }

        holder.setOnClickListener(mListener);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (ReplyHolderType.MANAGE_GROUP_ADD_ITEM.val == viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.chat_reply_manage_group_add_item, parent, false);
            return new ChatReplyGroupAddHolder(view);

        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.chat_reply_manage_group_op_item, parent, false);
            return new ChatReplyGroupOptionHolder(view);
        }
    }

    public List<QuickReplyItem> getData() {
        return mData;
    }

    /**
     * Takes a data index, not an adapter position; callers must subtract the add row themselves.
     */
    public QuickReplyItem getItem(int position) {
        return mData.get(position);
    }

    @Override
    public int getItemCount() {
        // Groups plus the leading add row, so an empty list still shows one row.
        return mData.size() + 1;
    }

    public void setListener(OnClickListener<QuickReplyItem> listener) {
        this.mListener = listener;
    }
}

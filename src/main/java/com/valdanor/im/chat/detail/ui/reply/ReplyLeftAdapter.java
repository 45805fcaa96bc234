/*
 * Drives a RecyclerView of quick-reply groups followed by one extra trailing row that uses a
 * separate manager layout. The adapter keeps its own copy of the group list, and refresh replaces
 * that copy and marks which group is selected. onCreateViewHolder picks a holder from the view
 * type that getItemViewType returns. onBindViewHolder gives group rows their item and the trailing
 * row null, and hands every holder the same click listener.
 */
package com.valdanor.im.chat.detail.ui.reply;

import android.text.TextUtils;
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

public class ReplyLeftAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private static final String TAG = "ReplyLeftAdapter";

    /**
     * Private copy of the groups; positions 0 to size-1 map to it directly, and position size is
     * the manager row.
     */
    private final List<QuickReplyItem> mData = new ArrayList<>();

    private OnClickListener<QuickReplyItem> mListener;

    public ReplyLeftAdapter(List<QuickReplyItem> data) {
        mData.clear();
        mData.addAll(data);
    }

    @Override
    public int getItemViewType(int position) {
        // The row just past the last group is the manager row, e.g. with 3 groups position 3 gets
        // LEFT_MANAGER.
        if (position == mData.size()) {
            return ReplyHolderType.LEFT_MANAGER.val;
        } else {
            return ReplyHolderType.LEFT_ITEM.val;
        }
    }

    public void refresh(List<QuickReplyItem> data, @NonNull QuickReplyItem selectedItem) {
        mData.clear();
        mData.addAll(data);

        if (selectedItem != null) {
            // Selection is by group id: every item whose id equals the selected one's is marked
            // selected and all others are cleared; TextUtils.equals treats two null ids as equal.
            for (QuickReplyItem item : mData) {
                item.setSelected(TextUtils.equals(item.getGroupId(), selectedItem.getGroupId()));
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        if (holder instanceof ChatReplyLeftHolder) {
            QuickReplyItem item = getItem(position);
            holder.bindData(item);
        } else {
            holder.bindData(null);
        }

        // The listener is passed on at each bind, so a listener set later reaches a row only when
        // that row is bound again.
        holder.setOnClickListener(mListener);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (ReplyHolderType.LEFT_ITEM.val == viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.chat_reply_list_left_item, parent, false);
            return new ChatReplyLeftHolder(view);

        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.chat_reply_list_left_manager_item, parent, false);
            return new ChatReplyLeftManagerHolder(view);
        }
    }

    /**
     * Returns the live backing list, not a copy, so changes made by the caller alter the adapter's
     * data without notifying the view.
     */
    public List<QuickReplyItem> getData() {
        return mData;
    }

    public QuickReplyItem getItem(int position) {
        return mData.get(position);
    }

    @Override
    public int getItemCount() {
        // One more than the group count for the trailing manager row, so an empty list still shows
        // that row.
        return mData.size() + 1;
    }

    public void setListener(OnClickListener<QuickReplyItem> listener) {
        this.mListener = listener;
    }
}

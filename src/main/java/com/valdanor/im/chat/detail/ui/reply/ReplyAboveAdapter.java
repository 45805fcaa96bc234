/*
 * Holds the groups for the horizontal strip and the selected flag on each group. refresh replaces
 * the contents, marks as selected each group whose id equals the chosen group's id and clears the
 * flag on the rest. Binding gives each holder its item and the shared listener.
 */
package com.valdanor.im.chat.detail.ui.reply;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valdanor.im.chat.R;
import com.valdanor.im.uikit.widget.holder.OnClickListener;
import com.valdanor.kuaituantuan.data.service.QuickReplyItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 快捷回复分组列表Adapter
 */
public class ReplyAboveAdapter extends RecyclerView.Adapter<ChatReplyAboveHolder> {
    private static final String TAG = "ReplyAboveAdapter";
    private final List<QuickReplyItem> mData = new ArrayList<>();
    private OnClickListener<QuickReplyItem> mListener;

    /**
     * The items are copied into the adapter's own list, so later changes to the list passed in do
     * not affect it.
     */
    public ReplyAboveAdapter(List<QuickReplyItem> data) {
        this.mData.clear();
        this.mData.addAll(data);
    }

    public void refresh(List<QuickReplyItem> data, @NonNull QuickReplyItem newSelectedItem) {
        mData.clear();
        mData.addAll(data);

        // Matching is by group id, not by reference, so a fresh object with the same id still
        // counts as selected. Two groups with the same id would both be marked. The flag is set on
        // the item objects, which callers share.
        for (QuickReplyItem item: mData) {
            item.setSelected(TextUtils.equals(item.getGroupId(), newSelectedItem.getGroupId()));
        }

        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ChatReplyAboveHolder holder, int position) {
        holder.bindData(getItem(position));
        holder.setOnClickListener(mListener);
    }

    @NonNull
    @Override
    public ChatReplyAboveHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.chat_reply_list_above_item, parent, false);
        return new ChatReplyAboveHolder(itemView);
    }

    /**
     * Returns the internal list itself; refresh clears that list, so callers must copy it before
     * passing it back.
     */
    public List<QuickReplyItem> getData() {
        return mData;
    }

    public QuickReplyItem getItem(int position) {
        return mData.get(position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setListener(OnClickListener<QuickReplyItem> listener) {
        this.mListener = listener;
    }
}

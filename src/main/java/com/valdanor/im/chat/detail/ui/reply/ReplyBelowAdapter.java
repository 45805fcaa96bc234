/*
 * Shows one group's messages as a vertical list. refresh replaces all the contents, and binding
 * gives each holder its message plus the shared click listener.
 */
package com.valdanor.im.chat.detail.ui.reply;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valdanor.im.chat.R;
import com.valdanor.im.uikit.widget.holder.OnClickListener;
import com.valdanor.kuaituantuan.data.service.QuickReplyMessageItem;

import java.util.ArrayList;
import java.util.List;

public class ReplyBelowAdapter extends RecyclerView.Adapter<ChatReplyBelowHolder> {
    private final List<QuickReplyMessageItem> mData;
    private OnClickListener<QuickReplyMessageItem> mListener;

    public ReplyBelowAdapter(List<QuickReplyMessageItem> data) {
        // Keeps the list it is given rather than a copy, so refresh clears and refills the
        // caller's list as well; QuickReplyDialog passes a fresh ArrayList.
        mData = data;
    }

    public void refresh(List<QuickReplyMessageItem> data) {
        // A null list becomes empty, so a group with no messages clears the list.
        if (data == null) {
            data = new ArrayList<>();
        }
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ChatReplyBelowHolder holder, int position) {
        holder.bindData(getItem(position));
        holder.setOnClickListener(mListener);
    }

    @NonNull
    @Override
    public ChatReplyBelowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.chat_reply_list_below_item, parent, false);
        return new ChatReplyBelowHolder(itemView);
    }

    public QuickReplyMessageItem getItem(int position) {
        return mData.get(position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setListener(OnClickListener<QuickReplyMessageItem> listener) {
        this.mListener = listener;
    }
}

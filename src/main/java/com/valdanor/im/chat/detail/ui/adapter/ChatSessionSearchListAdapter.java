/*
 * Backs a RecyclerView list of conversation search results. Callers pass a mixed Conversation list
 * to addAll or refresh, which keep only ChatCustomerSingleConversation entries in the list given
 * at construction and redraw every row. Each row inflates chat_customer_search_list_item into a
 * ChatSessionSearchHolder. That holder receives the conversation at its position and the click
 * listener set through setListener.
 */
package com.valdanor.im.chat.detail.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valdanor.im.chat.R;
import com.valdanor.im.chat.detail.ui.otherholder.ChatSessionSearchHolder;
import com.valdanor.im.common.utils.CollectionUtils;
import com.valdanor.im.sdk.pdd_main.subConv.ChatCustomerSingleConversation;
import com.valdanor.im.uikit.widget.holder.OnClickListener;
import com.valdanor.pinduoduo.datasdk.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class ChatSessionSearchListAdapter extends RecyclerView.Adapter<ChatSessionSearchHolder> {

    /**
     * The constructor's list is kept without copying and is cleared and refilled by addAll, so
     * whoever passed it sees the same contents.
     */
    private final List<ChatCustomerSingleConversation> mData;
    private OnClickListener<ChatCustomerSingleConversation> mListener;

    public ChatSessionSearchListAdapter(List<ChatCustomerSingleConversation> data) {
        mData = data;
    }

    public void addAll(List<Conversation> list) {
        // Null or empty input becomes an empty list, so the adapter is cleared rather than left
        // showing old results.
        if (CollectionUtils.isEmpty(list)) {
            list = new ArrayList<>();
        }
        mData.clear();
        for (Conversation conversation : list) {
            // Other Conversation subtypes are dropped; for example, three results of which one is
            // a ChatCustomerSingleConversation give one row.
            if (conversation instanceof ChatCustomerSingleConversation) {
                mData.add((ChatCustomerSingleConversation) conversation);
            }
        }
        notifyDataSetChanged();
    }

    public void refresh(List<Conversation> list) {
        addAll(list);
    }

    public ChatCustomerSingleConversation getItem(int position) {
        return mData.get(position);
    }

    @Override
    public void onBindViewHolder(@NonNull ChatSessionSearchHolder holder, int position) {
        holder.bindData(getItem(position));
        // The listener is handed over on each bind and setListener does not notify, so a listener
        // set later reaches existing rows only when they are rebound.
        holder.setOnClickListener(mListener);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @NonNull
    @Override
    public ChatSessionSearchHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.chat_customer_search_list_item, parent, false);
        return new ChatSessionSearchHolder(itemView);
    }

    public void setListener(OnClickListener<ChatCustomerSingleConversation> mListener) {
        this.mListener = mListener;
    }
}

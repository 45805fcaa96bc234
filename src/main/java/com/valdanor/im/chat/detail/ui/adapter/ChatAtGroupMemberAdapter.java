/*
 * RecyclerView adapter for the list shown when choosing a group member to mention. It keeps a flat
 * list of ChatAtItem rows of four kinds: search bar, mention-all, tip and member. Each item's type
 * priority serves as the view type, and onCreateViewHolder turns it back into a layout and a
 * holder class. addAll rebuilds every row from GroupMember data, and the listener set through
 * setListener is attached to each holder when it is bound.
 */
package com.valdanor.im.chat.detail.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valdanor.im.chat.detail.ui.at.ChatAtAllHolder;
import com.valdanor.im.chat.detail.ui.at.ChatAtItem;
import com.valdanor.im.chat.detail.ui.at.ChatAtItemType;
import com.valdanor.im.chat.detail.ui.at.ChatAtMemberHolder;
import com.valdanor.im.chat.detail.ui.at.ChatAtSearchBarHolder;
import com.valdanor.im.chat.detail.ui.at.ChatAtTipHolder;
import com.valdanor.im.common.utils.CollectionUtils;
import com.valdanor.im.sdk.model.GroupMember;
import com.valdanor.im.uikit.widget.holder.BaseViewHolder;
import com.valdanor.im.uikit.widget.holder.OnClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 群成员列表
 */
public class ChatAtGroupMemberAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private final List<ChatAtItem> mData;

    private OnClickListener<ChatAtItem> mListener;

    /**
     * Copies the items into a new list, so later changes to the caller's list do not reach the
     * adapter. A null argument gives an empty adapter.
     */
    public ChatAtGroupMemberAdapter(@NonNull List<ChatAtItem> data) {
        List<ChatAtItem> items = data;
        if (items == null) {
            items = new ArrayList<>();
        }
        this.mData = new ArrayList<>();
        mData.addAll(items);
    }

    /**
     * Replaces every row. When showSearch is false, header rows come first: the search bar, then a
     * mention-all row if canAtAll, then the tip. When showSearch is true, only member rows are
     * added. Example: 5 members, showSearch false, canAtAll true gives 3 header rows plus 5 member
     * rows, 8 in all.
     */
    public void addAll(@NonNull List<GroupMember> data, boolean showSearch, boolean canAtAll) {
        List<GroupMember> members = data;
        // Null or empty input becomes an empty list, so the header rows are still built and the
        // mention-all count is 0.
        if (CollectionUtils.isEmpty(members)) {
            members = new ArrayList<>();
        }
        mData.clear();
        if (!showSearch) {
            mData.add(ChatAtItem.getSearchBarItem());
            if (canAtAll) {
                mData.add(ChatAtItem.getAtAllItem(members.size()));
            }
            mData.add(ChatAtItem.getAtMemberTipItem());
        }
        mData.addAll(ChatAtItem.getAtMemberItemList(members));
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        holder.bindData(getItem(position));
        // The listener is set again on every bind because holders are recycled across positions.
        holder.setOnClickListener(mListener);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is the priority returned by getItemViewType, converted back to the item type
        // that picks the layout. An unmatched type falls back to the mention-all holder.
        ChatAtItemType type = ChatAtItemType.from(viewType);
        View view = LayoutInflater.from(parent.getContext())
            .inflate(type.getLayoutId(), parent, false);

        switch (type) {
            case SEARCH_BAR:
                return new ChatAtSearchBarHolder(view);
            case AT_ALL:
                return new ChatAtAllHolder(view);
            case GROUP_MEMBER_TIP:
                return new ChatAtTipHolder(view);
            case GROUP_MEMBER:
                return new ChatAtMemberHolder(view);
            default:
                return new ChatAtAllHolder(view);
        }
    }

    public ChatAtItem getItem(int position) {
        return mData.get(position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mData.get(position).getItemType().getPriority();
    }

    public void setListener(OnClickListener<ChatAtItem> listener) {
        this.mListener = listener;
    }
}

/*
 * Backs a RecyclerView of chat conversations and group entries. Every mutator writes into
 * conversationMap, keyed by unique id. refreshUi then rebuilds the display list from the map's
 * values, adds a divider when any pinned conversation exists, sorts by ChatConvItem ordering and
 * notifies a full change. The view type is the item type's priority, which onCreateViewHolder maps
 * back to a layout and a holder class.
 */
package com.valdanor.kuaituantuan.chat;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.valdanor.im.common.utils.CollectionUtils;
import com.valdanor.im.logger.Log;
import com.valdanor.im.sdk.pdd_main.subConv.DefaultConversation;
import com.valdanor.im.uikit.widget.holder.BaseViewHolder;
import com.valdanor.im.uikit.widget.holder.OnClickListener;
import com.valdanor.im.uikit.widget.holder.OnLongClickListener;
import com.valdanor.kuaituantuan.chat.model.ChatConvItem;
import com.valdanor.kuaituantuan.chat.model.ChatConvItemType;
import com.valdanor.kuaituantuan.data.service.ChatGroupInfo;
import com.valdanor.pinduoduo.datasdk.model.Conversation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import conversation.ConversationViewHolder;
import conversation.GroupConversationViewHolder;
import conversation.EmptyViewHolder;

public class ChatConvListAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * Sorted display list read by getItemCount, getItem and getItemViewType. refreshUi rebuilds it
     * wholesale, so direct edits to it are lost at the next refresh.
     */
    public final List<ChatConvItem> conversations = new ArrayList<>();

    /**
     * Source of truth, keyed by getUniqueId2. Putting an item whose id already exists replaces the
     * old one, so duplicates collapse to the latest.
     */
    public final Map<String/*uniqueId*/, ChatConvItem> conversationMap = new HashMap<>();

    public final LifecycleOwner lifecycleOwner;
    public OnClickListener<ChatConvItem> clickListener;
    public OnLongClickListener<ChatConvItem> longClickListener;

    /**
     * The initial list fills only conversations, not conversationMap. Those items vanish at the
     * first refreshUi unless they are also added through a mutator.
     */
    public ChatConvListAdapter(@NonNull List<ChatConvItem> conversations, LifecycleOwner lifecycleOwner) {
        this.conversations.clear();
        this.conversations.addAll(conversations);
        this.lifecycleOwner = lifecycleOwner;
    }

    /**
     * Each conversation becomes a TOP or NORMAL item and replaces any entry with the same id. An
     * empty list returns before any refresh.
     */
    public void addAll(List<? extends DefaultConversation> dataList) {
        if (CollectionUtils.isEmpty(dataList)) {
            return;
        }
        for (DefaultConversation defaultConversation : dataList) {
            ChatConvItem chatConvItem = ChatConvItem.fromConversation(defaultConversation);
            conversationMap.put(chatConvItem.getUniqueId2(), chatConvItem);
        }

        refreshUi();
    }

    /**
     * Same behaviour as addAll: convert, replace by id, then rebuild once for the whole batch.
     */
    public void addOrUpdate(List<? extends DefaultConversation> dataList) {
        if (CollectionUtils.isEmpty(dataList)) {
            return;
        }
        for (DefaultConversation conv : dataList) {
            ChatConvItem item = ChatConvItem.fromConversation(conv);
            conversationMap.put(item.getUniqueId2(), item);
        }
        refreshUi();
    }

    /**
     * The group becomes a JOIN item keyed by the group's unique id, and the list rebuilds at once.
     */
    public void addGroup(@NonNull ChatGroupInfo groupInfo) {
        ChatConvItem groupItem = ChatConvItem.ofGroup(groupInfo);
        conversationMap.put(groupItem.getUniqueId2(), groupItem);
        refreshUi();
    }

    /**
     * An empty id is ignored. An id that is not in the map still triggers a refresh.
     */
    public void removeByUniqueId(String uniqueId) {
        if (TextUtils.isEmpty(uniqueId)) {
            return;
        }
        conversationMap.remove(uniqueId);
        refreshUi();
    }

    public final void refreshUi() {
        Log.i("ChatConvListAdapter", "refreshUi");
        conversations.clear();

        // The map values are copied so the divider can join the display list without entering the
        // map. This keeps the divider out of id lookups and removals.
        List<ChatConvItem> allConvItems = new ArrayList<>(conversationMap.values());
        boolean hasTopConv = false;
        for (ChatConvItem item : allConvItems) {
            if (item.isTop()) {
                hasTopConv = true;
                break;
            }
        }
        // For example, one pinned and two normal conversations give four rows. With no pinned
        // conversation, no divider is added.
        if (hasTopConv) {
            ChatConvItem divider = ChatConvItem.createDivider();
            allConvItems.add(divider);
        }

        conversations.addAll(allConvItems);
        // Sorting by type priority gives pinned items (1), then the divider (2), then group join
        // items (3), then normal conversations (4). Within one type, conversations follow
        // DefaultConversation's own ordering.
        Collections.sort(conversations);
        // Signals a full change with no diffing, so every visible row is rebound.
        notifyDataSetChanged();
    }

    /**
     * Keys come from Conversation.getUniqueId. An entry is removed only if that value equals the
     * key stored through getUniqueId2.
     */
    public void remove(List<? extends Conversation> dataList) {
        if (CollectionUtils.isEmpty(dataList)) {
            return;
        }

        for (Conversation conversation : dataList) {
            conversationMap.remove(conversation.getUniqueId());
        }

        refreshUi();
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // Listeners are read at bind time, so a listener set later reaches only rows bound after
        // that.
        holder.setLifecycleOwner(lifecycleOwner);
        holder.bindData(getItem(position));
        holder.setOnClickListener(clickListener);
        holder.setOnLongClickListener(longClickListener);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is the priority returned by getItemViewType. An unknown value maps back to
        // NORMAL.
        ChatConvItemType type = ChatConvItemType.from(viewType);
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(type.getLayoutId(), parent, false);

        switch (type) {
            case TOP:
            case NORMAL:
                return new ConversationViewHolder(view);
            case JOIN:
                return new GroupConversationViewHolder(view);
            case DIVIDER:
                return new EmptyViewHolder(view);
            default:
                return new EmptyViewHolder(view);
        }
    }

    @Override
    public int getItemCount() {
        return conversations.size();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        // TOP and NORMAL get different view types even though they share a layout and a holder
        // class.
        return conversations.get(position).getType().getPriority();
    }

    public ChatConvItem getItem(int position) {
        return conversations.get(position);
    }

    public void setListener(OnClickListener<ChatConvItem> listener) {
        this.clickListener = listener;
    }

    public void setOnLongClickListener(OnLongClickListener<ChatConvItem> listener) {
        this.longClickListener = listener;
    }

}

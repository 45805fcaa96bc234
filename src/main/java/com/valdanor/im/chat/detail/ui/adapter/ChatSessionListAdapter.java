package com.valdanor.im.chat.detail.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valdanor.im.chat.R;
import com.valdanor.im.chat.detail.ui.otherholder.ChatSessionHolder;
import com.valdanor.im.common.utils.CollectionUtils;
import com.valdanor.im.logger.Log;
import com.valdanor.im.sdk.ImServices;
import com.valdanor.im.sdk.pdd_main.subConv.ChatCustomerSingleConversation;
import com.valdanor.im.uikit.widget.holder.OnClickListener;
import com.valdanor.im.uikit.widget.holder.OnLongClickListener;
import com.valdanor.kuaituantuan.data.service.KttConvInfo;
import com.valdanor.pinduoduo.datasdk.model.Conversation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.info.KttAppInfo;

/**
 * Shows conversations held in a cache keyed by unique id. Every change rebuilds the shown list
 * from the cache, so the cache is the source of truth, not mData.
 */
public class ChatSessionListAdapter extends RecyclerView.Adapter<ChatSessionHolder> {

    private static final String TAG = "ChatSessionListAdapter";
    private List<ChatCustomerSingleConversation> mData;
    /**
     * Keyed by getUniqueId(), so a later conversation with the same id replaces the earlier one
     * and never shows twice.
     */
    private final Map<String, ChatCustomerSingleConversation> mCache = new HashMap<>();
    private OnClickListener<ChatCustomerSingleConversation> mListener;
    private OnLongClickListener<ChatCustomerSingleConversation> mLongClickListener;
    /**
     * 是否批量命令
     */
    private boolean selectMode = false;
    /**
     * 长按模式
     */
    private final boolean longClickMode = false;
    /**
     * 全部消息
     */
    private boolean isAllMode = true;

    /**
     * 置顶会话集合
     */
    private final Set<String> mFavoriteConvSet = new HashSet<>();

    /**
     * 免打扰会话集合
     */
    private final Set<String> mQuietConvSet = new HashSet<>();

    public ChatSessionListAdapter(List<ChatCustomerSingleConversation> data) {
        mData = data;
    }

    @NonNull
    private List<ChatCustomerSingleConversation> filterList(List<ChatCustomerSingleConversation> list) {
        // The filter takes a list of Conversation, so the items go into a new list of the wider
        // type and mData is left untouched.
        ArrayList<Conversation> copy = new ArrayList<>(list);

        // Results are filtered against the proxy number from KttAppInfo. Only
        // ChatCustomerSingleConversation results survive the check below.
        List<Conversation> result = ImServices.getConvService().filterConvList(copy, KttAppInfo.getProxyNo());

        List<ChatCustomerSingleConversation> resultList = new ArrayList<>();
        // A null or empty result gives an empty list, and the adapter then shows nothing.
        if (CollectionUtils.isEmpty(result)) {
            return new ArrayList<>();
        }

        for (Conversation conversation : result) {
            if (conversation instanceof ChatCustomerSingleConversation) {
                resultList.add((ChatCustomerSingleConversation) conversation);
            }
        }

        return resultList;
    }

    private List<ChatCustomerSingleConversation> getUnreadConvList() {
        // Reads from the cache, not mData, so switching back to all mode brings back entries the
        // unread filter hid.
        List<ChatCustomerSingleConversation> list = new ArrayList<>(mCache.values());

        List<ChatCustomerSingleConversation> result = new ArrayList<>();

        for (ChatCustomerSingleConversation conversation : list) {
            if (conversation.getAllUnreadCountV2() > 0) {
                result.add(conversation);
            }
        }

        return result;
    }

    /**
     * Top and quiet flags are set before filtering and sorting, so both steps see the current
     * state.
     */
    private void refreshUi() {
        Log.i(TAG, "refreshUi, isAllMode:%s", isAllMode);
        mData.clear();
        if (isAllMode) {
            mData.addAll(mCache.values());
        }
        else {
            mData.addAll(getUnreadConvList());
        }

        //更新历史数据置顶和免打扰状态
        for (ChatCustomerSingleConversation conversation : mData) {
            String uid = conversation.getOppositeUserNo();
            conversation.setKttTop(mFavoriteConvSet.contains(uid));
            conversation.setKttQuiet(mQuietConvSet.contains(uid));
        }

        // This replaces mData with a new list. A list passed to the constructor, or taken from
        // getData earlier, no longer tracks the adapter.
        mData = filterList(mData);
        // Uses the conversations' natural order.
        Collections.sort(mData);
        notifyDataSetChanged();
    }

    public void addAll(List<? extends Conversation> list) {
        // Empty input is ignored, so addAll cannot clear the list; use remove for that.
        if (CollectionUtils.isEmpty(list)) return;

        // Full replacement: any conversation not in the new list drops out.
        mCache.clear();

        for (Conversation conversation : list) {
            if (conversation instanceof ChatCustomerSingleConversation) {
                mCache.put(conversation.getUniqueId(), (ChatCustomerSingleConversation) conversation);
            }
        }

        refreshUi();
    }

    /**
     * Merges into the cache. Entries with the same id are replaced and all others are kept.
     */
    public void addOrUpdate(List<? extends Conversation> list) {
        if (CollectionUtils.isEmpty(list)) return;

        Log.i(TAG, "addOrUpdate, list:%s", list);

        for (Conversation conversation : list) {
            if (conversation instanceof ChatCustomerSingleConversation) {
                mCache.put(conversation.getUniqueId(), (ChatCustomerSingleConversation) conversation);
            }
        }

        refreshUi();
    }

    /**
     * Returns the live list, which refreshUi swaps out, so don't keep the reference.
     */
    public List<ChatCustomerSingleConversation> getData() {
        return mData;
    }

    public ChatCustomerSingleConversation getItem(int position) {
        return mData.get(position);
    }

    @Override
    public void onBindViewHolder(@NonNull ChatSessionHolder holder, int position) {
        holder.bindData(getItem(position));
        holder.setOnClickListener(mListener);
        holder.setOnLongClickListener(mLongClickListener);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @NonNull
    @Override
    public ChatSessionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.chat_customer_list_item, parent, false);
        return new ChatSessionHolder(itemView);
    }

    public void setListener(OnClickListener<ChatCustomerSingleConversation> mListener) {
        this.mListener = mListener;
    }

    public void setOnLongClickListener(OnLongClickListener<ChatCustomerSingleConversation> listener) {
        this.mLongClickListener = listener;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        // Entering select mode marks every item false, meaning unselected; leaving it sets null.
        Boolean selectTag = selectMode ? false : null;
        for (ChatCustomerSingleConversation item : mData) {
            item.setSelected(selectTag);
        }
        notifyDataSetChanged();
    }

    /**
     * 获取选中的会话列表
     */
    public List<ChatCustomerSingleConversation> getSelectedConvList() {
        List<ChatCustomerSingleConversation> selectedList = new ArrayList<>();
        // Outside select mode nothing counts as selected, whatever flags the items still hold.
        if (!selectMode) {
            return selectedList;
        }
        for (ChatCustomerSingleConversation item : mData) {
            Boolean isSelect = item.getSelected();
            if (isSelect) {
                selectedList.add(item);
            }
        }
        return selectedList;
    }

    public int getSelectedNum() {
        int selectNum = 0;
        if (!selectMode) {
            return selectNum;
        }
        for (ChatCustomerSingleConversation item : mData) {
            Boolean isSelect = item.getSelected();
            if (isSelect) {
                selectNum++;
            }
        }
        return selectNum;
    }

    /**
     * true shows every cached conversation; false shows only those with an unread count above
     * zero.
     */
    public void refresh(boolean isAllMode) {
        this.isAllMode = isAllMode;
        refreshUi();
    }

    public void remove(List<? extends Conversation> list) {
        if (CollectionUtils.isEmpty(list)) return;

        for (Conversation conversation : list) {
            if (conversation instanceof ChatCustomerSingleConversation) {
                mCache.remove(conversation.getUniqueId());
            }
        }

        refreshUi();
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    /**
     * Top and quiet sets are keyed by the opposite user number, not the unique id. Each setter
     * replaces its whole set and then refreshes.
     */
    public void setTopConvList(@NonNull List<KttConvInfo> list) {
        mFavoriteConvSet.clear();
        if (!CollectionUtils.isEmpty(list)) {
            for (KttConvInfo kttConvInfo : list) {
                mFavoriteConvSet.add(kttConvInfo.getConvUid());
            }
        }
        refreshUi();
    }

    public void setQuietConvList(@NonNull List<String> list) {
        mQuietConvSet.clear();
        if (list != null) {
            mQuietConvSet.addAll(list);
        }
        refreshUi();
    }
}

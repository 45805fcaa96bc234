/*
 * Adapter behind the chat message list. mMessageList holds the rows in ChatMessage natural order.
 * Two indexes sit beside it, one by local id and one by non-zero server message id, and they drive
 * existence checks, anchor lookups and read-count updates. The adapter also tracks the highest
 * message ids seen overall, received and read. Each row's view type packs its LocalType and
 * Direct, and binding goes to a ChatRowPresenter cached per local type.
 */
package com.valdanor.im.chat.detail.ui.adapter;

import android.app.Activity;
import android.util.LongSparseArray;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valdanor.im.chat.detail.presenter.ChatRowPresenter;
import com.valdanor.im.chat.detail.presenter.ChatRowPresenterFactory;
import com.valdanor.im.chat.detail.ui.holder.ChatRow;
import com.valdanor.im.chat.detail.ui.holder.ChatRowFactory;
import com.valdanor.im.chat.utils.ChatLog;
import com.valdanor.im.chatapi.model.message.ChatImageMessage;
import com.valdanor.im.chatapi.model.message.ChatMockOrderMessage;
import com.valdanor.im.chatapi.model.message.base.ChatMessage;
import com.valdanor.im.chatapi.model.message.base.Direct;
import com.valdanor.im.chatapi.model.message.base.LocalType;
import com.valdanor.im.common.utils.CollectionUtils;
import com.valdanor.im.common.utils.Preconditions;
import com.valdanor.im.sdk.model.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Keep
public class ChatMessageAdapter extends RecyclerView.Adapter<ChatRow> {
    private static final String TAG = "ChatMessageAdapter";

    private final List<ChatMessage> mMessageList;

    /**
     * Maps local id to the message instance held in mMessageList.
     */
    private final LongSparseArray<ChatMessage> mLongSparseArray;

    /**
     * Maps server message id to its message. Messages whose id is 0 are not put here.
     */
    private final LongSparseArray<ChatMessage> mMidsArray;

    private final Activity mContext;

    private ChatRow.ChatRowListener mChatRowListener;

    /**
     * Presenter cache keyed by LocalType value, so one presenter serves every row of that type.
     */
    private final SparseArray<ChatRowPresenter> mChatRowPresenterMap;

    /**
     * Highest message id seen in either direction.
     */
    private long mMaxMid;

    /**
     * Highest read message id. In this class it is only ever raised, by received messages and by
     * read reports.
     */
    private long mMaxReadMid;

    /**
     * Highest message id among received messages.
     */
    private long mMaxReceivedMid;

    //需要高亮的位置
    private int highLightPosition = -1;

    public ChatMessageAdapter(Activity context, List<ChatMessage> messageList) {
        this(context, messageList, null);
    }

    public ChatMessageAdapter(Activity context, List<ChatMessage> messageList, ChatRow.ChatRowListener listener) {
        // The caller's list is copied, never sorted itself, and both indexes are built from it
        // before the copy is sorted.
        Preconditions.checkNotNull(messageList);

        mContext = context;

        mMessageList = new ArrayList<>(messageList.size());
        mLongSparseArray = new LongSparseArray<>(messageList.size());
        mMidsArray = new LongSparseArray<>(messageList.size());
        mChatRowPresenterMap = new SparseArray<>();

        for (ChatMessage chatMessage : messageList) {
            mLongSparseArray.put(chatMessage.getLocalId(), chatMessage);
            if (chatMessage.getMsgId() != 0) {
                mMidsArray.put(chatMessage.getMsgId(), chatMessage);
            }
        }
        mMessageList.addAll(messageList);
        updateMaxMsgId(messageList);
        Collections.sort(mMessageList);

        mChatRowListener = listener;
    }

    private List<ChatMessage> getMessageList() {
        return mMessageList;
    }

    public ChatMessage getItem(int position) {
        return getMessageList().get(position);
    }

    /**
     * Appends at the end without sorting. addMessageList sorts after its loop, but this path alone
     * does not. Returns false only for null or invalid messages.
     */
    private boolean add(ChatMessage message) {

        if (message == null || !message.isValid()) {
            return false;
        }

        if (isMessageExists(message)) {
            getMessageList().remove(message);
        }

        getMessageList().add(message);

        mLongSparseArray.put(message.getLocalId(), message);
        if (message.getMsgId() != 0) {
            mMidsArray.put(message.getMsgId(), message);
        }
        updateMaxMsgId(Collections.singletonList(message));
        return true;
    }

    /**
     * Checks only the last row. It does not refresh the view, because forceAdd refreshes right
     * after calling it.
     */
    private boolean tryRemoveLastChatMockOrderMessage(){
        if(mMessageList.size() > 0){
            return removeChatMockOrderMessage(mMessageList.get(mMessageList.size() - 1), false);
        }
        return false;
    }

    /**
     * A DELETED status drops the message from the list and both indexes. A known message whose
     * class can hold the new one is updated in place with copy, which keeps its position and
     * instance. Otherwise the old instance is swapped for the new one and the list is re-sorted.
     * An unknown message only logs the local ids, and the result is still true.
     */
    private boolean update(ChatMessage message) {

        if (message == null || !message.isValid()) {
            return false;
        }

        if (message.getStatus() == Message.Status.DELETED) {
            getMessageList().remove(message);
            mLongSparseArray.remove(message.getLocalId());
            mMidsArray.remove(message.getMsgId());
        } else if (isMessageExists(message)) {
            ChatMessage oldMessage = mLongSparseArray.get(message.getLocalId());
            if (oldMessage != null) {
                // 新老消息类型一致，直接copy赋值
                if (oldMessage.getClass().isAssignableFrom(message.getClass())) {
                    oldMessage.copy(message);
                    mMidsArray.put(message.getMsgId(), oldMessage);
                } else { // 类型不一致时，移除旧消息，再添加新消息
                    getMessageList().remove(oldMessage);
                    getMessageList().add(message);
                    Collections.sort(mMessageList);
                    mLongSparseArray.remove(oldMessage.getLocalId());
                    mLongSparseArray.put(message.getLocalId(), message);
                    mMidsArray.put(message.getMsgId(), message);
                }
            }
        } else {
            // Only for loggers purpose
            for (int i = 0; i < mLongSparseArray.size(); i++) {
                ChatLog.e(TAG, "mLongSparseArray, key:" + mLongSparseArray.keyAt(i));
            }
        }

        return true;
    }

    /**
     * A received message counts as read up to its id. Example: received ids 5 and 8 and a sent id
     * 10 give received 8, read at least 8 and max 10.
     */
    private void updateMaxMsgId(List<ChatMessage> messageList) {
        for (ChatMessage message : messageList) {
            long msgId = message.getMsgId();
            if (message.getDirect() == Direct.RECEIVE){
                if (msgId > mMaxReceivedMid) {
                    mMaxReceivedMid = msgId;
                }

                if (mMaxReceivedMid > mMaxReadMid) {
                    mMaxReadMid = mMaxReceivedMid;
                }
            }
            if (msgId > mMaxMid) {
                mMaxMid = msgId;
            }
        }
    }

    /**
     * Returns the first positive local id in list order, or 0 when there is none.
     */
    public long getFirstMessageValidLocalId() {
        long id = 0;
        for (int i = 0; i < mMessageList.size(); i++) {
            ChatMessage message = mMessageList.get(i);
            if (message.getLocalId() > 0) {
                id = mMessageList.get(i).getLocalId();
                break;
            }
        }
        return id;
    }

    /**
     * Returns the last row's local id whatever its sign, or 0 for an empty list.
     */
    public long getLastMessageValidLocalId() {
        if (mMessageList.size() == 0) {
            return 0;
        }
        return mMessageList.get(mMessageList.size() - 1).getLocalId();
    }

    @NonNull
    public List<ChatMessage> getSelectedList() {
        List<ChatMessage> selectedList = new ArrayList<>();
        for (ChatMessage message : mMessageList) {
            if (message.isSelected()) {
                selectedList.add(message);
            }
        }

        return selectedList;
    }

    /**
     * Clears the selected flag on every message without notifying the view.
     */
    public void clearSelectedList() {
        List<ChatMessage> selectedList = new ArrayList<>();
        for (ChatMessage message : mMessageList) {
            message.setSelected(false);
        }
    }

    public long getMaxMsgId() {
        return mMaxMid;
    }

    public long getMaxReadMid() {
        return mMaxReadMid;
    }

    public long getMaxReceivedMsgId() {
        return mMaxReceivedMid;
    }

    /**
     * A position outside the list yields 0 instead of throwing.
     */
    public long getLocalId(int position) {
        long localId;

        if (position >= 0 && position < getItemCount()) {
            localId = getItem(position).getLocalId();
        } else {
            localId = 0;
        }

        return localId;
    }

    @Override
    public int getItemCount() {
        return mMessageList.size();
    }

    @Override
    public int getItemViewType(int position) {
        ChatMessage chatMessage = getItem(position);
        // View type = LocalType value + Direct value. onCreateViewHolder splits it again with
        // modulo.
        return chatMessage.getLocalType().getVal() + chatMessage.getDirect().getValue();
    }

    @NonNull
    @Override
    public ChatRow onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The split works when LocalType values are multiples of the number of Direct values and
        // Direct values fall below that number. Example: 2 directions, type value 4 and direct 1
        // give 5; 5 % 2 = 1, and 5 - 1 = 4.
        int direct = viewType % Direct.values().length;
        int type = viewType - direct;

        return ChatRowFactory.createChatRow(LocalType.from(type), Direct.from(direct), parent);
    }

    public boolean hasAnchorMsgId(long anchorMsgId) {
        // A non-positive anchor counts as present.
        if (anchorMsgId <= 0) {
            return true;
        }

        return mMidsArray.get(anchorMsgId) != null;
    }

    /**
     * Null is ignored. The new list is stored as given, without sorting, and the max ids can only
     * go up.
     */
    public void refreshData(List<ChatMessage> messages) {
        if (messages != null) {
            mMessageList.clear();
            mMessageList.addAll(messages);
            mLongSparseArray.clear();
            mMidsArray.clear();
            for (ChatMessage chatMessage : messages) {
                mLongSparseArray.put(chatMessage.getLocalId(), chatMessage);
                if (chatMessage.getMsgId() != 0) {
                    mMidsArray.put(chatMessage.getMsgId(), chatMessage);
                }
            }
            updateMaxMsgId(messages);
            notifyDataSetChanged();
        }
    }

    public void addMessage(ChatMessage message) {
        int oldSize = mMessageList.size();
        if (add(message)) {
            if (mMessageList.size() > oldSize) {
                // The list grew, so the new message sits at the last index. Example: 10 rows
                // become 11, and row 10 is inserted. If the size did not grow, a full refresh
                // follows.
                notifyItemInserted(mMessageList.size() - 1);
            } else {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * LongSparseArray keeps keys in ascending order, so the ids come back sorted.
     */
    public List<Long> getAllMids() {
        List<Long> result = new ArrayList<>(mMidsArray.size());
        for (int i = 0; i < mMidsArray.size(); i++) {
            result.add(mMidsArray.keyAt(i));
        }
        return result;
    }

    /**
     * Sorts once after all adds and does one full refresh.
     */
    public void addMessageList(List<ChatMessage> messages) {
        if (CollectionUtils.isEmpty(messages))  return;

        for (ChatMessage message : messages) {
            add(message);
        }

        Collections.sort(mMessageList);

        notifyDataSetChanged();
    }

    /**
     * Inserts at the given index only. The indexes and max ids stay as they were.
     */
    public void addMessage(int index, @NonNull ChatMessage message) {
        mMessageList.add(index, message);
        notifyDataSetChanged();
    }

    /**
     * The trailing mock order row is removed before validation, even when the new message is then
     * rejected. The message is appended without an existence check and without updating the
     * indexes.
     */
    public boolean forceAdd(ChatMessage message){
        tryRemoveLastChatMockOrderMessage();
        if (message == null || !message.isValid()) {
            return false;
        }
        mMessageList.add(message);
        notifyDataSetChanged();
        return true;
    }

    /**
     * With message id 0 only the local id is checked. Otherwise a hit in either index counts.
     */
    public boolean isMessageExists(ChatMessage message) {
        long msgId = message.getMsgId();
        if (msgId == 0) {
            return mLongSparseArray.get(message.getLocalId()) != null;
        }

        return mMidsArray.get(msgId) != null || mLongSparseArray.get(message.getLocalId()) != null;
    }

    public void setChatRowListener(ChatRow.ChatRowListener listener) {
        Preconditions.checkNotNull(listener);
        mChatRowListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull ChatRow holder, int position) {
        ChatMessage message = getItem(position);
        // The row above is passed along, or null for the first row.
        ChatMessage prevMessage = position > 0 ? getItem(position - 1) : null;
        ChatRowPresenter presenter = createChatRowPresenter(message);
        if (presenter != null) {
            presenter.setup(holder, message, prevMessage, mChatRowListener, mContext, highLightPosition == position);
        }
    }

    public ChatRowPresenter createChatRowPresenter(@NonNull ChatMessage message) {
        ChatRowPresenter presenter = mChatRowPresenterMap.get(message.getLocalType().getVal());
        if (presenter != null) {
            return presenter;
        }

        presenter = ChatRowPresenterFactory.createChatRowPresenter(message);
        mChatRowPresenterMap.put(message.getLocalType().getVal(), presenter);
        return presenter;
    }

    public int findFirstLocalIdPos(long localId) {
        for (int i = 0; i < mMessageList.size(); i++) {
            ChatMessage message = mMessageList.get(i);
            // Returns the first row after the given local id that was not sent by this side, or -1
            // if there is none.
            if(message.getLocalId() > localId && !message.isSendDirect()){
                ChatLog.d(TAG, "findFirstLocalIdPos, message:" + mMessageList.get(i).getMessage());
                return i;
            }
        }
        return -1;
    }

    public int findFirstMsgIdPos(long msgId) {
        // Message id 0 maps to position 0. An id that is not found gives -1.
        if (msgId == 0) {
            return 0;
        }

        boolean found = false;
        int pos = 0;

        for (int i = 0; i < mMessageList.size(); i++) {
            if (mMessageList.get(i).getMsgId() == msgId) {
                found = true;
                pos = i;
                ChatLog.d(TAG, "findFirstMsgIdPos, pos-1:" + pos);
                break;
            }
        }

        if (found) {
            // After the matching row, returns the first left message. If none follows, pos ends at
            // the last index. Example: a match at 3 in 6 rows with no later left message returns
            // 5.
            for (int i = pos + 1; i < mMessageList.size(); i++) {
                if (mMessageList.get(i).isLeftMessage()) {
                    ChatLog.d(TAG, "findFirstMsgIdPos, pos-2:" + i);
                    return i;
                }

                pos = pos + 1;
            }
            return pos;
        }

        return -1;
    }

    public int findLocalIdPos(long localId) {
        for (int i = 0; i < mMessageList.size(); i++) {
            // Returns the first row whose local id is at least the given one, or 0 when none
            // qualifies.
            if (mMessageList.get(i).getLocalId() >= localId) {
                ChatLog.d(TAG, "findLocalIdPos, message:" + mMessageList.get(i).getMessage());
                return i;
            }
        }
        return 0;
    }

    public final List<ChatMessage> getMessageListAfterPos(int pos) {
        List<ChatMessage> messageList = new ArrayList<>();
        // Returns the rows after pos. pos -1 or below returns the adapter's own list, and pos at
        // or past the last row returns a new empty list. Otherwise it returns a subList view
        // backed by mMessageList. Example: pos 2 in 5 rows gives rows 3 and 4.
        ++pos;
        if(pos <= 0){
            return getMessageList();
        }else if(pos >= getItemCount()){
            return messageList;
        }

        return getMessageList().subList(pos, getMessageList().size());
    }

    public boolean removeChatMockOrderMessage(ChatMessage message, boolean needRefresh){
        // Removes the row from the list only, and the local and message id indexes keep their
        // entries.
        if(message instanceof ChatMockOrderMessage){
            mMessageList.remove(message);
            if(needRefresh){
                notifyDataSetChanged();
            }
            return true;
        }else{
            return false;
        }
    }

    public void updateMessagesReadCount(LongSparseArray<Integer> midsArray) {
        if (midsArray == null || midsArray.size() == 0 || mMidsArray == null) {
            return;
        }

        // Each key is a message id mapped to a read count. Id 0, a null count, an unknown id and a
        // message with null content are skipped. Once past the empty-input guard, a full refresh
        // follows even if nothing changed.
        for (int i = 0; i < midsArray.size(); i++) {
            long msgId = midsArray.keyAt(i);
            Integer readCount = midsArray.get(msgId);
            if (msgId == 0 || readCount == null) {
                continue;
            }

            ChatMessage message = mMidsArray.get(msgId);

            if (message == null || message.getMessage() == null) {
                //找不到对应的消息或消息内容为空则跳过
                continue;
            }

            message.setReadCount(readCount);
        }

        notifyDataSetChanged();
    }

    public void updateMaxReadMid(LongSparseArray<Integer> midsArray) {
        long newMaxReadMid = 0;

        // Picks the highest message id whose count is positive, and it only replaces mMaxReadMid
        // when larger.
        for (int i = 0; i < midsArray.size(); i++) {
            long msgId = midsArray.keyAt(i);
            if (msgId > newMaxReadMid && midsArray.get(msgId) > 0) {
                newMaxReadMid = msgId;
            }
        }

        if (newMaxReadMid > mMaxReadMid) {
            mMaxReadMid = newMaxReadMid;
            notifyDataSetChanged();
        }
    }

    public void updateMessageList(List<ChatMessage> messages) {
        if (CollectionUtils.isEmpty(messages)) {
            return;
        }

        // Each message goes through update, and one full refresh follows the loop.
        for (ChatMessage message : messages) {
            update(message);
        }

        notifyDataSetChanged();
    }

    /**
     * Returns image messages in list order.
     */
    public List<ChatImageMessage> getAllImageMessageList() {
        List<ChatImageMessage> imageList = new ArrayList<>();
        for (ChatMessage message : getMessageList()) {
            if (message instanceof ChatImageMessage) {
                imageList.add((ChatImageMessage) message);
            }
        }
        return imageList;
    }

    /**
     * Nothing is refreshed here. The highlight shows when that position is next bound.
     */
    public void setHighLightPosition(int highLightPosition) {
        this.highLightPosition = highLightPosition;
    }
}

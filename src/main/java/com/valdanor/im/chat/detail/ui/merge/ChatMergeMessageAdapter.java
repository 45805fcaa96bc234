/*
 * Holds the ordered list of merge messages that can be displayed and makes one row per message.
 * The constructor and addAll drop every message that ChatMergeRowFactory does not support, so each
 * stored message has a non-null local type with a dedicated row. The view type is that local
 * type's integer value. onCreateViewHolder maps it back with LocalType.from to choose the row
 * class. onBindViewHolder also passes the previous message so a row can hide a repeated avatar.
 */
package com.valdanor.im.chat.detail.ui.merge;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valdanor.im.chatapi.model.message.ChatImageMessage;
import com.valdanor.im.chatapi.model.message.base.ChatMessage;
import com.valdanor.im.chatapi.model.message.base.LocalType;
import com.valdanor.im.common.utils.CollectionUtils;
import com.valdanor.im.common.utils.Preconditions;

import java.util.ArrayList;
import java.util.List;

public class ChatMergeMessageAdapter extends RecyclerView.Adapter<ChatMergeRow> {

  private static final String TAG = "ChatMessageAdapter";

  // data
  private final Activity mContext;
  /**
   * This is the only store of items. getData returns this same list, not a copy.
   */
  private final List<ChatMessage> mMessageList = new ArrayList<>();
  private final ChatMergeRow.ChatMergeRowListener mListener;

  public ChatMergeMessageAdapter(@NonNull Activity context,
      @NonNull List<ChatMessage> messageList,
      @NonNull ChatMergeRow.ChatMergeRowListener listener) {
    Preconditions.checkNotNull(messageList);
    mContext = context;
    mListener = listener;
    // 添加消息
    addAll(messageList, true);
  }

  /**
   * 添加消息
   *
   * @param messageList 消息
   * @param reset       是否清空已有消息
   */
  public void addAll(List<ChatMessage> messageList, boolean reset) {
    // With reset true the list is cleared first; with false the new messages are appended. Null or
    // empty input adds nothing, though a reset still clears. It does not notify RecyclerView
    // itself, so later callers must do that.
    if (reset) {
      mMessageList.clear();
    }
    if (CollectionUtils.isEmpty(messageList)) {
      messageList = new ArrayList<>();
    }
    // add message
    for (ChatMessage message : messageList) {
      // 过滤不支持的消息
      if (isSupport(message)) {
        mMessageList.add(message);
      }
    }
  }

  /**
   * 获取所有的图片消息
   *
   * @return List
   */
  public List<ChatImageMessage> getAllImageMessageList() {
    // Collects image messages in display order by runtime class, for the activity's image preview.
    List<ChatImageMessage> imageMessageList = new ArrayList<>();
    for (ChatMessage message : mMessageList) {
      if (message instanceof ChatImageMessage) {
        imageMessageList.add((ChatImageMessage) message);
      }
    }
    return imageMessageList;
  }

  @Override
  public int getItemViewType(int position) {
    // Stored items always have a local type, because isSupport rejects a null type.
    return getItem(position).getLocalType().getVal();
  }

  @Override
  public void onBindViewHolder(@NonNull ChatMergeRow holder, int position) {
    ChatMergeRow row = null;
    // previous message
    ChatMessage preMessage = position > 0 ? getItem(position - 1) : null;
    row = holder;
    // The first row gets a null previous message, so it shows the avatar whenever its sender is
    // known.
    row.setUpView(getItem(position), preMessage, mListener, mContext);
  }

  @NonNull
  @Override
  public ChatMergeRow onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    // Turns the integer view type back into the local type to choose the row class and its layout.
    return ChatMergeRowFactory.createChatRow(LocalType.from(viewType), parent);
  }

  private boolean isSupport(ChatMessage message) {
    // 过滤不支持的消息
    return ChatMergeRowFactory.isSupport(message);
  }

  public List<ChatMessage> getData() {
    return mMessageList;
  }

  public ChatMessage getItem(int position) {
    return mMessageList.get(position);
  }

  @Override
  public int getItemCount() {
    return mMessageList.size();
  }
}

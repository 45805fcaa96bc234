/*
 * Maps a message's local type to a row class and its layout, and decides which types the merge
 * list can show. The private constructor prevents instances. The adapter calls isSupport to filter
 * messages and createChatRow to build holders.
 */
package com.valdanor.im.chat.detail.ui.merge;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.valdanor.im.chat.utils.ChatLog;
import com.valdanor.im.chatapi.model.message.base.ChatMessage;
import com.valdanor.im.chatapi.model.message.base.LocalType;

public class ChatMergeRowFactory {

  private static final String TAG = "ChatMergeRowFactory";

  private ChatMergeRowFactory() {
  }

  /**
   * Returns null when there is no parent. Each of the four supported types gets its own row, and
   * any other type falls back to ChatMergeRowUnknown. A null localType would throw in the switch.
   */
  public static ChatMergeRow createChatRow(LocalType localType, ViewGroup parent) {
    if (parent == null) {
      return null;
    }
    ChatMergeRow row = null;
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    ChatLog.d(TAG, "LocalType:" + localType);
    switch (localType) {
      case MERGE:
        row =
            new ChatMergeRowMerge(
                inflater.inflate(ChatMergeRowMerge.getLayoutId(), parent, false));
        break;
      case TXT:
        row =
            new ChatMergeRowText(inflater.inflate(ChatMergeRowText.getLayoutId(), parent, false));
        break;
      case IMAGE:
        row =
            new ChatMergeRowImage(
                inflater.inflate(ChatMergeRowImage.getLayoutId(), parent, false));
        break;
      case FILE:
        row = new ChatMergeRowFile(inflater.inflate(ChatMergeRowFile.getLayoutId(), parent, false));
        break;
      default: {
        row = new ChatMergeRowUnknown(
            inflater.inflate(ChatMergeRowUnknown.getLayoutId(), parent, false));
      }
      break;
    }
    return row;
  }

  public static boolean isSupport(ChatMessage message) {
    if (message == null) {
      return false;
    }
    return isSupport(message.getLocalType());
  }

  /**
   * Exactly TXT, IMAGE, FILE and MERGE pass, and null fails. Keep this in step with createChatRow,
   * or a newly allowed type would fall through to the unknown row.
   */
  public static boolean isSupport(LocalType localType) {
    if (localType == null) {
      return false;
    }
    switch (localType) {
      case TXT:
      case IMAGE:
      case FILE:
      case MERGE:
        // 支持以上类型的消息
        return true;
      default:
        return false;
    }
  }
}

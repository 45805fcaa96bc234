/*
 * Holds typed references to the two required child views of the chat_message_list layout, a
 * RecyclerView and a SmartRefreshLayout, under a FrameLayout root. Both inflate overloads build
 * the tree from that layout and pass its root to bind. bind returns an instance only when both ids
 * resolve.
 */
package com.valdanor.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.valdanor.im.chat.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ChatMessageListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView chatRecyclerMessageList;

  @NonNull
  public final SmartRefreshLayout smartRefreshLayout;

  private ChatMessageListBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView chatRecyclerMessageList,
      @NonNull SmartRefreshLayout smartRefreshLayout) {
    this.rootView = rootView;
    this.chatRecyclerMessageList = chatRecyclerMessageList;
    this.smartRefreshLayout = smartRefreshLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatMessageListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is given to the inflater only for the root's LayoutParams, since attach is false
   * there. addView then attaches it, which needs a non-null parent when attachToParent is true.
   */
  @NonNull
  public static ChatMessageListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.chat_message_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a FrameLayout for the final cast. The two ids are checked in the order shown.
   */
  @NonNull
  public static ChatMessageListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.chat_recycler_message_list;
      RecyclerView chatRecyclerMessageList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (chatRecyclerMessageList == null) {
        break missingId;
      }

      id = R.id.smart_refresh_layout;
      SmartRefreshLayout smartRefreshLayout = (SmartRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (smartRefreshLayout == null) {
        break missingId;
      }

      return new ChatMessageListBinding((FrameLayout) rootView, chatRecyclerMessageList,
          smartRefreshLayout);
    }
    // id holds whichever lookup failed first. If chat_recycler_message_list is absent, the message
    // names it even when smart_refresh_layout is missing too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

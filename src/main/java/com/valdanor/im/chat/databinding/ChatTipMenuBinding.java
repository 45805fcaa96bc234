/*
 * Binds the chat_tip_menu layout, a LinearLayout root holding three TextViews with the IDs
 * tv_quick_reply, tv_user_order and tv_user_portrait. inflate builds the tree, and bind resolves
 * the three IDs in that order. bind stops at the first missing ID and throws a
 * NullPointerException that names it.
 */
package com.valdanor.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valdanor.im.chat.R;

public final class ChatTipMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvQuickReply;

  @NonNull
  public final TextView tvUserOrder;

  @NonNull
  public final TextView tvUserPortrait;

  /**
   * Reached only from bind, after all three lookups succeed.
   */
  private ChatTipMenuBinding(@NonNull LinearLayout rootView, @NonNull TextView tvQuickReply,
      @NonNull TextView tvUserOrder, @NonNull TextView tvUserPortrait) {
    this.rootView = rootView;
    this.tvQuickReply = tvQuickReply;
    this.tvUserOrder = tvUserOrder;
    this.tvUserPortrait = tvUserPortrait;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatTipMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatTipMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here makes inflate return the menu's own root, which bind expects, rather than
    // the parent.
    View root = inflater.inflate(R.layout.chat_tip_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatTipMenuBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // If tv_quick_reply is present but tv_user_order is absent, the break at the second check
      // leaves id at tv_user_order.
      id = R.id.tv_quick_reply;
      TextView tvQuickReply = ViewBindings.findChildViewById(rootView, id);
      if (tvQuickReply == null) {
        break missingId;
      }

      id = R.id.tv_user_order;
      TextView tvUserOrder = ViewBindings.findChildViewById(rootView, id);
      if (tvUserOrder == null) {
        break missingId;
      }

      id = R.id.tv_user_portrait;
      TextView tvUserPortrait = ViewBindings.findChildViewById(rootView, id);
      if (tvUserPortrait == null) {
        break missingId;
      }

      return new ChatTipMenuBinding((LinearLayout) rootView, tvQuickReply, tvUserOrder,
          tvUserPortrait);
    }
    // The message joins a fixed prefix with the resource name; in that case it ends in
    // id/tv_user_order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the chat_reply_list_left_manager_item layout, whose root is a RelativeLayout rather than a
 * LinearLayout. bind finds tv_reply_manager and an ImageView with id v_highlight under it, and
 * inflate builds the tree and hands its root to bind.
 */
package com.valdanor.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.im.chat.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ChatReplyListLeftManagerItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView tvReplyManager;

  /**
   * Typed as ImageView here, so the v_highlight view in this layout must be an ImageView or bind
   * fails with ClassCastException on assignment.
   */
  @NonNull
  public final ImageView vHighlight;

  private ChatReplyListLeftManagerItemBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView tvReplyManager, @NonNull ImageView vHighlight) {
    this.rootView = rootView;
    this.tvReplyManager = tvReplyManager;
    this.vHighlight = vHighlight;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatReplyListLeftManagerItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatReplyListLeftManagerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the RelativeLayout root. Attaching, when
    // requested, is done below and needs a non-null parent.
    View root = inflater.inflate(R.layout.chat_reply_list_left_manager_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatReplyListLeftManagerItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.tv_reply_manager;
      TextView tvReplyManager = ViewBindings.findChildViewById(rootView, id);
      if (tvReplyManager == null) {
        break missingId;
      }

      id = R.id.v_highlight;
      ImageView vHighlight = ViewBindings.findChildViewById(rootView, id);
      if (vHighlight == null) {
        break missingId;
      }

      // The cast to RelativeLayout happens after both lookups, so a root of another class fails
      // here even when both ids are present.
      return new ChatReplyListLeftManagerItemBinding((RelativeLayout) rootView, tvReplyManager,
          vHighlight);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps the chat_auto_reply_faq_add_item layout, whose root is a RelativeLayout, exposing
 * llAddItem, tvReplyGroupAdd and vAdd. Inflation always goes through bind, which looks up the
 * three ids in that order. It either builds the holder or throws an exception naming the first
 * absent id.
 */
package com.valdanor.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valdanor.im.chat.R;

public final class ChatAutoReplyFaqAddItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout llAddItem;

  @NonNull
  public final TextView tvReplyGroupAdd;

  /**
   * Typed as plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View vAdd;

  private ChatAutoReplyFaqAddItemBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout llAddItem, @NonNull TextView tvReplyGroupAdd, @NonNull View vAdd) {
    this.rootView = rootView;
    this.llAddItem = llAddItem;
    this.tvReplyGroupAdd = tvReplyGroupAdd;
    this.vAdd = vAdd;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatAutoReplyFaqAddItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatAutoReplyFaqAddItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while not attaching lets the parent's layout params shape the root without
    // inserting it; the manual addView below does the attaching.
    View root = inflater.inflate(R.layout.chat_auto_reply_faq_add_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatAutoReplyFaqAddItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.ll_add_item;
      LinearLayout llAddItem = ViewBindings.findChildViewById(rootView, id);
      if (llAddItem == null) {
        break missingId;
      }

      id = R.id.tv_reply_group_add;
      TextView tvReplyGroupAdd = ViewBindings.findChildViewById(rootView, id);
      if (tvReplyGroupAdd == null) {
        break missingId;
      }

      id = R.id.v_add;
      View vAdd = ViewBindings.findChildViewById(rootView, id);
      if (vAdd == null) {
        break missingId;
      }

      // Requires a RelativeLayout root; any other root type throws ClassCastException here even if
      // all three children were found.
      return new ChatAutoReplyFaqAddItemBinding((RelativeLayout) rootView, llAddItem,
          tvReplyGroupAdd, vAdd);
    }
    // getResourceName turns the numeric id into a package:type/entry name so the message shows
    // which view was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the chat_customer_reply_manage_group layout, a LinearLayout root with one RecyclerView, to
 * typed fields. inflate builds the layout and calls bind, which finds rvGroupList by id or throws
 * with its resource name.
 */
package com.valdanor.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.valdanor.im.chat.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ChatCustomerReplyManageGroupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * 快捷回复分组管理列表
   */
  @NonNull
  public final RecyclerView rvGroupList;

  /**
   * Private; bind calls it only after rvGroupList has been found.
   */
  private ChatCustomerReplyManageGroupBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvGroupList) {
    this.rootView = rootView;
    this.rvGroupList = rvGroupList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatCustomerReplyManageGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatCustomerReplyManageGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent provides layout params; attaching is done only on request below and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.chat_customer_reply_manage_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatCustomerReplyManageGroupBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    // With a single lookup, a break here always reports rv_group_list.
    missingId: {
      id = R.id.rv_group_list;
      RecyclerView rvGroupList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvGroupList == null) {
        break missingId;
      }

      // Casts the root to LinearLayout, which throws ClassCastException for any other root type.
      return new ChatCustomerReplyManageGroupBinding((LinearLayout) rootView, rvGroupList);
    }
    // Turns the id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

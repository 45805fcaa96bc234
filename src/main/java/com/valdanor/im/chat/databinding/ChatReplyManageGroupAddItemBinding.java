/*
 * Binds the group-add row of the reply management screen: a LinearLayout root holding two
 * TextViews and a plain View. bind checks the three ids in a fixed order inside a labeled block
 * and returns a binding only when all are found; otherwise it throws a NullPointerException whose
 * message carries the resource name of the first missing id. The inflate overloads just inflate
 * chat_reply_manage_group_add_item and delegate to bind.
 */
package com.valdanor.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.im.chat.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ChatReplyManageGroupAddItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvReplyGroupAdd;

  @NonNull
  public final TextView tvReplyGroupTitle;

  /**
   * Typed as View, so any view class carrying id v_reply_group_add satisfies bind.
   */
  @NonNull
  public final View vReplyGroupAdd;

  private ChatReplyManageGroupAddItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvReplyGroupAdd, @NonNull TextView tvReplyGroupTitle,
      @NonNull View vReplyGroupAdd) {
    this.rootView = rootView;
    this.tvReplyGroupAdd = tvReplyGroupAdd;
    this.tvReplyGroupTitle = tvReplyGroupTitle;
    this.vReplyGroupAdd = vReplyGroupAdd;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatReplyManageGroupAddItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatReplyManageGroupAddItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so bind runs on the row itself; parent must be non-null if
    // attachToParent is true.
    View root = inflater.inflate(R.layout.chat_reply_manage_group_add_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatReplyManageGroupAddItemBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to the error below with its id.
    int id;
    missingId: {
      id = R.id.tv_reply_group_add;
      TextView tvReplyGroupAdd = ViewBindings.findChildViewById(rootView, id);
      if (tvReplyGroupAdd == null) {
        break missingId;
      }

      // Reassigning id before each lookup is what lets the error name the right view: if
      // tv_reply_group_add is found but tv_reply_group_title is not, id holds the title's id when
      // the block is left.
      id = R.id.tv_reply_group_title;
      TextView tvReplyGroupTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvReplyGroupTitle == null) {
        break missingId;
      }

      id = R.id.v_reply_group_add;
      View vReplyGroupAdd = ViewBindings.findChildViewById(rootView, id);
      if (vReplyGroupAdd == null) {
        break missingId;
      }

      return new ChatReplyManageGroupAddItemBinding((LinearLayout) rootView, tvReplyGroupAdd,
          tvReplyGroupTitle, vReplyGroupAdd);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

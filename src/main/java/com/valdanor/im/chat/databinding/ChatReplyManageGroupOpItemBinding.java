/*
 * Binds the group operation row of reply management: a LinearLayout root with three TextViews and
 * two plain Views. bind looks up all five ids in order, stopping at the first one absent, and
 * builds the binding only when none is missing. inflate from chat_reply_manage_group_op_item
 * always feeds its root through bind, so any binding from either path holds five non-null
 * children.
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

public final class ChatReplyManageGroupOpItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvReplyGroupDelete;

  @NonNull
  public final TextView tvReplyGroupEdit;

  @NonNull
  public final TextView tvReplyGroupTitle;

  /**
   * vReplyGroupDelete and vReplyGroupEdit are typed as View, so bind accepts any view class under
   * those ids.
   */
  @NonNull
  public final View vReplyGroupDelete;

  @NonNull
  public final View vReplyGroupEdit;

  private ChatReplyManageGroupOpItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvReplyGroupDelete, @NonNull TextView tvReplyGroupEdit,
      @NonNull TextView tvReplyGroupTitle, @NonNull View vReplyGroupDelete,
      @NonNull View vReplyGroupEdit) {
    this.rootView = rootView;
    this.tvReplyGroupDelete = tvReplyGroupDelete;
    this.tvReplyGroupEdit = tvReplyGroupEdit;
    this.tvReplyGroupTitle = tvReplyGroupTitle;
    this.vReplyGroupDelete = vReplyGroupDelete;
    this.vReplyGroupEdit = vReplyGroupEdit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatReplyManageGroupOpItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the row is inflated detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatReplyManageGroupOpItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed on; attaching happens through addView below, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.chat_reply_manage_group_op_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatReplyManageGroupOpItemBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to the error below with its id.
    int id;
    missingId: {
      id = R.id.tv_reply_group_delete;
      TextView tvReplyGroupDelete = ViewBindings.findChildViewById(rootView, id);
      if (tvReplyGroupDelete == null) {
        break missingId;
      }

      id = R.id.tv_reply_group_edit;
      TextView tvReplyGroupEdit = ViewBindings.findChildViewById(rootView, id);
      if (tvReplyGroupEdit == null) {
        break missingId;
      }

      id = R.id.tv_reply_group_title;
      TextView tvReplyGroupTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvReplyGroupTitle == null) {
        break missingId;
      }

      // Checks run delete, edit, title, then the two Views; with both tv_reply_group_edit and
      // v_reply_group_delete absent, only the edit id is reported since the block is left at the
      // first gap.
      id = R.id.v_reply_group_delete;
      View vReplyGroupDelete = ViewBindings.findChildViewById(rootView, id);
      if (vReplyGroupDelete == null) {
        break missingId;
      }

      id = R.id.v_reply_group_edit;
      View vReplyGroupEdit = ViewBindings.findChildViewById(rootView, id);
      if (vReplyGroupEdit == null) {
        break missingId;
      }

      return new ChatReplyManageGroupOpItemBinding((LinearLayout) rootView, tvReplyGroupDelete,
          tvReplyGroupEdit, tvReplyGroupTitle, vReplyGroupDelete, vReplyGroupEdit);
    }
    // Reached only by a break, so id is always the id of a child that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

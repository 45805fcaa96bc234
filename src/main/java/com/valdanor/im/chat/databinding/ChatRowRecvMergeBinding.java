/*
 * Gives typed access to the thirteen child views of the chat_row_recv_merge layout that bind
 * requires, under a ChildClickableView root. The inflate overloads build the layout and pass its
 * root to bind, which checks each id in turn and builds the binding only when all of them resolve.
 * If any id is missing, a NullPointerException names the first missing id instead. The divider is
 * looked up as a plain View, so any widget type with that id satisfies the check.
 */
package com.valdanor.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valdanor.im.chat.R;
import com.valdanor.im.uikit.widget.image.AvatarImageView;
import com.valdanor.im.uikit.widget.views.ChildClickableView;

public final class ChatRowRecvMergeBinding implements ViewBinding {
  /**
   * Returned by getRoot typed as ChildClickableView rather than plain View.
   */
  @NonNull
  private final ChildClickableView rootView;

  @NonNull
  public final LinearLayout bubble;

  @NonNull
  public final CheckBox checkbox;

  /**
   * Typed as plain View, so bind accepts whatever widget the layout gives this id.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final AvatarImageView ivUserhead;

  @NonNull
  public final LinearLayout msgRevokeStatus;

  @NonNull
  public final TextView revokeDesc;

  @NonNull
  public final RelativeLayout rlContent;

  @NonNull
  public final TextView timestamp;

  @NonNull
  public final TextView tvAdminTag;

  /**
   * Declared as AppCompatTextView, so the assignment in bind throws a ClassCastException if the
   * view with this id has another class.
   */
  @NonNull
  public final AppCompatTextView tvContent;

  @NonNull
  public final TextView tvMergeTitle;

  @NonNull
  public final TextView tvTip;

  @NonNull
  public final TextView tvUserid;

  /**
   * Private, so instances exist only after bind has found all thirteen views; the arguments are
   * stored in field order without change.
   */
  private ChatRowRecvMergeBinding(@NonNull ChildClickableView rootView,
      @NonNull LinearLayout bubble, @NonNull CheckBox checkbox, @NonNull View divider,
      @NonNull AvatarImageView ivUserhead, @NonNull LinearLayout msgRevokeStatus,
      @NonNull TextView revokeDesc, @NonNull RelativeLayout rlContent, @NonNull TextView timestamp,
      @NonNull TextView tvAdminTag, @NonNull AppCompatTextView tvContent,
      @NonNull TextView tvMergeTitle, @NonNull TextView tvTip, @NonNull TextView tvUserid) {
    this.rootView = rootView;
    this.bubble = bubble;
    this.checkbox = checkbox;
    this.divider = divider;
    this.ivUserhead = ivUserhead;
    this.msgRevokeStatus = msgRevokeStatus;
    this.revokeDesc = revokeDesc;
    this.rlContent = rlContent;
    this.timestamp = timestamp;
    this.tvAdminTag = tvAdminTag;
    this.tvContent = tvContent;
    this.tvMergeTitle = tvMergeTitle;
    this.tvTip = tvTip;
    this.tvUserid = tvUserid;
  }

  @Override
  @NonNull
  public ChildClickableView getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatRowRecvMergeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the row gets no parent layout params and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatRowRecvMergeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The row is never attached by the inflater itself; with attachToRoot false the returned root
    // is the row, not parent, which is what bind must receive.
    View root = inflater.inflate(R.layout.chat_row_recv_merge, parent, false);
    // Attaching with a null parent throws a NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatRowRecvMergeBinding bind(@NonNull View rootView) {
    // A missing child view leaves the block with its id kept for the error message.
    int id;
    // The lookup order decides which id the error reports: if divider and tv_tip were both absent,
    // divider would be named because it is checked first.
    missingId: {
      id = R.id.bubble;
      LinearLayout bubble = ViewBindings.findChildViewById(rootView, id);
      if (bubble == null) {
        break missingId;
      }

      id = R.id.checkbox;
      CheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.iv_userhead;
      AvatarImageView ivUserhead = ViewBindings.findChildViewById(rootView, id);
      if (ivUserhead == null) {
        break missingId;
      }

      id = R.id.msg_revoke_status;
      LinearLayout msgRevokeStatus = ViewBindings.findChildViewById(rootView, id);
      if (msgRevokeStatus == null) {
        break missingId;
      }

      id = R.id.revoke_desc;
      TextView revokeDesc = ViewBindings.findChildViewById(rootView, id);
      if (revokeDesc == null) {
        break missingId;
      }

      id = R.id.rl_content;
      RelativeLayout rlContent = ViewBindings.findChildViewById(rootView, id);
      if (rlContent == null) {
        break missingId;
      }

      id = R.id.timestamp;
      TextView timestamp = ViewBindings.findChildViewById(rootView, id);
      if (timestamp == null) {
        break missingId;
      }

      id = R.id.tv_admin_tag;
      TextView tvAdminTag = ViewBindings.findChildViewById(rootView, id);
      if (tvAdminTag == null) {
        break missingId;
      }

      id = R.id.tv_content;
      AppCompatTextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_merge_title;
      TextView tvMergeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMergeTitle == null) {
        break missingId;
      }

      id = R.id.tv_tip;
      TextView tvTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTip == null) {
        break missingId;
      }

      id = R.id.tv_userid;
      TextView tvUserid = ViewBindings.findChildViewById(rootView, id);
      if (tvUserid == null) {
        break missingId;
      }

      // Only reached once every lookup has returned a view; the cast throws a ClassCastException
      // when the layout root is some other class.
      return new ChatRowRecvMergeBinding((ChildClickableView) rootView, bubble, checkbox, divider,
          ivUserhead, msgRevokeStatus, revokeDesc, rlContent, timestamp, tvAdminTag, tvContent,
          tvMergeTitle, tvTip, tvUserid);
    }
    // id still holds the lookup that broke out of the block; getResourceName expands it to
    // package:id/entry form for the message, such as one ending in id/revoke_desc.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

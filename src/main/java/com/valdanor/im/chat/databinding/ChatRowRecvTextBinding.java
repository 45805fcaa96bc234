/*
 * Gives typed access to the child views of the chat_row_recv_text layout under a
 * ChildClickableView root, one of which is exposed as a nested binding. inflate builds the layout
 * and delegates to bind, which resolves nine ids in order. The view found for ll_reply_view is
 * passed to ChatReplyLeftContentBinding.bind, and the resulting nested binding, not the raw view,
 * is stored. If any id is not found, a NullPointerException naming the first missing id is thrown
 * instead of building the binding.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valdanor.im.chat.R;
import com.valdanor.im.uikit.widget.FixTextView;
import com.valdanor.im.uikit.widget.image.AvatarImageView;
import com.valdanor.im.uikit.widget.views.ChildClickableView;

public final class ChatRowRecvTextBinding implements ViewBinding {
  @NonNull
  private final ChildClickableView rootView;

  @NonNull
  public final LinearLayout bubble;

  @NonNull
  public final CheckBox checkbox;

  @NonNull
  public final AvatarImageView ivUserhead;

  /**
   * Holds the nested binding built from the ll_reply_view view, so its child views are reached
   * through this object rather than found again.
   */
  @NonNull
  public final ChatReplyLeftContentBinding llReplyView;

  @NonNull
  public final RelativeLayout rlContent;

  @NonNull
  public final TextView timestamp;

  @NonNull
  public final TextView tvAdminTag;

  @NonNull
  public final FixTextView tvContent;

  @NonNull
  public final TextView tvUserid;

  /**
   * Private, so instances come only from bind, after all nine lookups and the nested bind have
   * completed.
   */
  private ChatRowRecvTextBinding(@NonNull ChildClickableView rootView,
      @NonNull LinearLayout bubble, @NonNull CheckBox checkbox,
      @NonNull AvatarImageView ivUserhead, @NonNull ChatReplyLeftContentBinding llReplyView,
      @NonNull RelativeLayout rlContent, @NonNull TextView timestamp, @NonNull TextView tvAdminTag,
      @NonNull FixTextView tvContent, @NonNull TextView tvUserid) {
    this.rootView = rootView;
    this.bubble = bubble;
    this.checkbox = checkbox;
    this.ivUserhead = ivUserhead;
    this.llReplyView = llReplyView;
    this.rlContent = rlContent;
    this.timestamp = timestamp;
    this.tvAdminTag = tvAdminTag;
    this.tvContent = tvContent;
    this.tvUserid = tvUserid;
  }

  @Override
  @NonNull
  public ChildClickableView getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatRowRecvTextBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no layout params from a container and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatRowRecvTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false in every case so root is the row itself; parent, when given, only
    // supplies layout params.
    View root = inflater.inflate(R.layout.chat_row_recv_text, parent, false);
    // A true flag with a null parent throws a NullPointerException on addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatRowRecvTextBinding bind(@NonNull View rootView) {
    // A missing child view leaves the block with its id kept for the error message.
    int id;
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

      id = R.id.iv_userhead;
      AvatarImageView ivUserhead = ViewBindings.findChildViewById(rootView, id);
      if (ivUserhead == null) {
        break missingId;
      }

      // Unlike the other lookups, this one is kept as a plain View because it is wrapped as a
      // nested binding right after the null check.
      id = R.id.ll_reply_view;
      View llReplyView = ViewBindings.findChildViewById(rootView, id);
      if (llReplyView == null) {
        break missingId;
      }
      // Runs before rl_content and the later ids are checked, so any exception from this nested
      // bind propagates before those lookups happen.
      ChatReplyLeftContentBinding binding_llReplyView = ChatReplyLeftContentBinding.bind(llReplyView);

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
      FixTextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_userid;
      TextView tvUserid = ViewBindings.findChildViewById(rootView, id);
      if (tvUserid == null) {
        break missingId;
      }

      // Reached only after every lookup succeeded; the cast throws a ClassCastException if the
      // root is not a ChildClickableView.
      return new ChatRowRecvTextBinding((ChildClickableView) rootView, bubble, checkbox, ivUserhead,
          binding_llReplyView, rlContent, timestamp, tvAdminTag, tvContent, tvUserid);
    }
    // id still holds the failed lookup; getResourceName turns it into package:id/entry form, so a
    // missing tv_content gives a message ending in id/tv_content.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

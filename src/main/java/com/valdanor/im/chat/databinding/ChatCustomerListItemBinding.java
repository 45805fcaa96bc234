/*
 * Binds the chat_customer_list_item layout, a RelativeLayout root with eleven required children,
 * to typed fields. inflate builds the layout and passes its root to bind. bind searches for the
 * children by id in field order, casts each to its declared class and builds the instance only
 * when all are present; otherwise it throws with the name of the first id not found. Nothing is
 * shared between instances, so each inflated row gets its own binding.
 */
package com.valdanor.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.valdanor.im.chat.R;
import com.valdanor.im.uikit.widget.image.AvatarImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ChatCustomerListItemBinding implements ViewBinding {
  /**
   * Root of the row, returned by getRoot; bind casts the passed view to RelativeLayout, so the
   * layout's top element must be one.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CheckBox cbConv;

  @NonNull
  public final AvatarImageView imConvAvatar;

  @NonNull
  public final ImageView ivMsgStatus;

  @NonNull
  public final ImageView ivQuiteMode;

  @NonNull
  public final ImageView ivTopTag;

  @NonNull
  public final AppCompatTextView tvConvMessageContent;

  @NonNull
  public final AppCompatTextView tvConvName;

  @NonNull
  public final AppCompatTextView tvConvNewestMsgTime;

  /**
   * Required like every other field: bind throws if the layout has no view with this id.
   */
  @NonNull
  public final AppCompatTextView tvDebugTag;

  @NonNull
  public final AppCompatTextView tvUnreadNum;

  @NonNull
  public final View vRedDot;

  /**
   * Private so every binding comes through bind, which has checked all eleven children for null.
   */
  private ChatCustomerListItemBinding(@NonNull RelativeLayout rootView, @NonNull CheckBox cbConv,
      @NonNull AvatarImageView imConvAvatar, @NonNull ImageView ivMsgStatus,
      @NonNull ImageView ivQuiteMode, @NonNull ImageView ivTopTag,
      @NonNull AppCompatTextView tvConvMessageContent, @NonNull AppCompatTextView tvConvName,
      @NonNull AppCompatTextView tvConvNewestMsgTime, @NonNull AppCompatTextView tvDebugTag,
      @NonNull AppCompatTextView tvUnreadNum, @NonNull View vRedDot) {
    this.rootView = rootView;
    this.cbConv = cbConv;
    this.imConvAvatar = imConvAvatar;
    this.ivMsgStatus = ivMsgStatus;
    this.ivQuiteMode = ivQuiteMode;
    this.ivTopTag = ivTopTag;
    this.tvConvMessageContent = tvConvMessageContent;
    this.tvConvName = tvConvName;
    this.tvConvNewestMsgTime = tvConvNewestMsgTime;
    this.tvDebugTag = tvDebugTag;
    this.tvUnreadNum = tvUnreadNum;
    this.vRedDot = vRedDot;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatCustomerListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's layout_ attributes are not applied until the caller
    // adds it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatCustomerListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params while attachToRoot stays false; attaching is done below
    // only on request, and a null parent with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.chat_customer_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatCustomerListItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    // Each step stores the id before searching, so breaking out carries the first missing id to
    // the throw below; reaching the return means all eleven lookups succeeded.
    missingId: {
      id = R.id.cb_conv;
      CheckBox cbConv = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (cbConv == null) {
        break missingId;
      }

      id = R.id.im_conv_avatar;
      // The cast requires the layout to declare this id on an AvatarImageView or a subclass, or a
      // ClassCastException is thrown here.
      AvatarImageView imConvAvatar = (AvatarImageView) ViewBindings.findChildViewById(rootView, id);
      if (imConvAvatar == null) {
        break missingId;
      }

      id = R.id.iv_msg_status;
      ImageView ivMsgStatus = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivMsgStatus == null) {
        break missingId;
      }

      id = R.id.iv_quite_mode;
      ImageView ivQuiteMode = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivQuiteMode == null) {
        break missingId;
      }

      id = R.id.iv_top_tag;
      ImageView ivTopTag = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivTopTag == null) {
        break missingId;
      }

      id = R.id.tv_conv_message_content;
      AppCompatTextView tvConvMessageContent = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvConvMessageContent == null) {
        break missingId;
      }

      id = R.id.tv_conv_name;
      AppCompatTextView tvConvName = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvConvName == null) {
        break missingId;
      }

      id = R.id.tv_conv_newest_msg_time;
      AppCompatTextView tvConvNewestMsgTime = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvConvNewestMsgTime == null) {
        break missingId;
      }

      id = R.id.tv_debug_tag;
      AppCompatTextView tvDebugTag = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvDebugTag == null) {
        break missingId;
      }

      id = R.id.tv_unread_num;
      AppCompatTextView tvUnreadNum = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvUnreadNum == null) {
        break missingId;
      }

      id = R.id.v_red_dot;
      // Kept as a plain View with no cast, so any view type with this id satisfies it.
      View vRedDot = ViewBindings.findChildViewById(rootView, id);
      if (vRedDot == null) {
        break missingId;
      }

      // The root cast happens only after every child is found, so a missing child is reported
      // before a wrong root type would be.
      return new ChatCustomerListItemBinding((RelativeLayout) rootView, cbConv, imConvAvatar,
          ivMsgStatus, ivQuiteMode, ivTopTag, tvConvMessageContent, tvConvName,
          tvConvNewestMsgTime, tvDebugTag, tvUnreadNum, vRedDot);
    }
    // Looks up the resource name, such as one ending in id/tv_unread_num, so the exception tells
    // which layout view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

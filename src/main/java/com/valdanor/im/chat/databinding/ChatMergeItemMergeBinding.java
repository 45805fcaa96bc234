/*
 * Holds typed references to the nine required child views of the chat_merge_item_merge layout,
 * whose root is a RelativeLayout. These include two separate divider views plus title and tip text
 * views. Both inflate overloads build the tree from that layout and pass its root to bind, which
 * callers may also use on an already inflated view. bind creates the object only after all nine
 * ids resolve, so each public field is non-null.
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
import androidx.appcompat.widget.AppCompatTextView;

import com.valdanor.im.chat.R;
import com.valdanor.im.uikit.widget.image.AvatarImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ChatMergeItemMergeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout bubble;

  /**
   * divider and dividerLine are separate views with separate ids, both typed only as View, so any
   * widget class under those ids passes the lookup.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final View dividerLine;

  @NonNull
  public final AvatarImageView ivAvatar;

  /**
   * Declared as AppCompatTextView, so the view under tv_content must be that class or a subclass,
   * otherwise the cast in bind throws ClassCastException.
   */
  @NonNull
  public final AppCompatTextView tvContent;

  @NonNull
  public final TextView tvMergeTitle;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvSendTime;

  @NonNull
  public final TextView tvTip;

  /**
   * Private, so bind is the sole creator and every argument has already been checked for null.
   */
  private ChatMergeItemMergeBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout bubble, @NonNull View divider, @NonNull View dividerLine,
      @NonNull AvatarImageView ivAvatar, @NonNull AppCompatTextView tvContent,
      @NonNull TextView tvMergeTitle, @NonNull TextView tvName, @NonNull TextView tvSendTime,
      @NonNull TextView tvTip) {
    this.rootView = rootView;
    this.bubble = bubble;
    this.divider = divider;
    this.dividerLine = dividerLine;
    this.ivAvatar = ivAvatar;
    this.tvContent = tvContent;
    this.tvMergeTitle = tvMergeTitle;
    this.tvName = tvName;
    this.tvSendTime = tvSendTime;
    this.tvTip = tvTip;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatMergeItemMergeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is passed to the inflater without attaching, only so the root's LayoutParams fit
   * that parent's type. addView attaches afterwards, which requires a non-null parent whenever
   * attachToParent is true.
   */
  @NonNull
  public static ChatMergeItemMergeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.chat_merge_item_merge, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a RelativeLayout for the final cast. The ids are checked in the order
   * written, and that order decides which id the error reports.
   */
  @NonNull
  public static ChatMergeItemMergeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.bubble;
      LinearLayout bubble = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (bubble == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.divider_line;
      View dividerLine = ViewBindings.findChildViewById(rootView, id);
      if (dividerLine == null) {
        break missingId;
      }

      id = R.id.iv_avatar;
      AvatarImageView ivAvatar = (AvatarImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.tv_content;
      AppCompatTextView tvContent = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_merge_title;
      TextView tvMergeTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvMergeTitle == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_send_time;
      TextView tvSendTime = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSendTime == null) {
        break missingId;
      }

      id = R.id.tv_tip;
      TextView tvTip = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTip == null) {
        break missingId;
      }

      return new ChatMergeItemMergeBinding((RelativeLayout) rootView, bubble, divider, dividerLine,
          ivAvatar, tvContent, tvMergeTitle, tvName, tvSendTime, tvTip);
    }
    // id holds the first lookup that failed. With bubble and divider found but divider_line
    // absent, the message names R.id.divider_line rather than any later missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

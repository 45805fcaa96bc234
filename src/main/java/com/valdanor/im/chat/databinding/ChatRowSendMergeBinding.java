/*
 * Holds typed references to the fourteen required children of the chat_row_send_merge layout,
 * reached through one root view. The inflate overloads inflate that layout, optionally add it to a
 * parent, and pass the root to bind. bind looks up each child by id in declaration order, casts
 * the root to ChildClickableView and builds the instance through the private constructor. If a
 * child is absent, bind throws NullPointerException with that child's resource name instead of
 * returning a partial binding.
 */
package com.valdanor.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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

/**
 * Every field is final and set once by the private constructor, so a binding always reflects the
 * views that existed when bind ran.
 */
public final class ChatRowSendMergeBinding implements ViewBinding {
  @NonNull
  private final ChildClickableView rootView;

  @NonNull
  public final LinearLayout bubble;

  @NonNull
  public final CheckBox checkbox;

  /**
   * Declared as a plain View, so any view class carrying this id satisfies the lookup. Only its
   * absence makes bind fail.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final FrameLayout flStatus;

  @NonNull
  public final AvatarImageView ivUserhead;

  @NonNull
  public final ImageView msgStatus;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RelativeLayout rlContent;

  @NonNull
  public final TextView timestamp;

  @NonNull
  public final TextView tvAck;

  /**
   * Typed as AppCompatTextView, so the layout must supply that class or a subclass for the
   * assignment in bind to succeed.
   */
  @NonNull
  public final AppCompatTextView tvContent;

  @NonNull
  public final TextView tvDelivered;

  @NonNull
  public final TextView tvMergeTitle;

  @NonNull
  public final TextView tvTip;

  /**
   * Stores the arguments without checks, relying on bind to pass only views it has found.
   */
  private ChatRowSendMergeBinding(@NonNull ChildClickableView rootView,
      @NonNull LinearLayout bubble, @NonNull CheckBox checkbox, @NonNull View divider,
      @NonNull FrameLayout flStatus, @NonNull AvatarImageView ivUserhead,
      @NonNull ImageView msgStatus, @NonNull ProgressBar progressBar,
      @NonNull RelativeLayout rlContent, @NonNull TextView timestamp, @NonNull TextView tvAck,
      @NonNull AppCompatTextView tvContent, @NonNull TextView tvDelivered,
      @NonNull TextView tvMergeTitle, @NonNull TextView tvTip) {
    this.rootView = rootView;
    this.bubble = bubble;
    this.checkbox = checkbox;
    this.divider = divider;
    this.flStatus = flStatus;
    this.ivUserhead = ivUserhead;
    this.msgStatus = msgStatus;
    this.progressBar = progressBar;
    this.rlContent = rlContent;
    this.timestamp = timestamp;
    this.tvAck = tvAck;
    this.tvContent = tvContent;
    this.tvDelivered = tvDelivered;
    this.tvMergeTitle = tvMergeTitle;
    this.tvTip = tvTip;
  }

  @Override
  @NonNull
  public ChildClickableView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the layout root's layout_ attributes produce no LayoutParams until
   * the row is added to a container.
   */
  @NonNull
  public static ChatRowSendMergeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatRowSendMergeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only so suitable LayoutParams are built. attachToRoot stays false so the
    // call returns the row root, which bind needs, rather than parent.
    View root = inflater.inflate(R.layout.chat_row_send_merge, parent, false);
    // parent must be non-null when attachToParent is true, since addView is called on it without a
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Searches the descendants of rootView, not rootView itself. The root must be a
   * ChildClickableView or the cast in the return throws ClassCastException.
   */
  @NonNull
  public static ChatRowSendMergeBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one breaks out with its id.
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

      id = R.id.divider;
      // The generic lookup result is cast to each local's declared type on assignment, so a wrong
      // class fails there with ClassCastException and never reaches the null check.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.fl_status;
      FrameLayout flStatus = ViewBindings.findChildViewById(rootView, id);
      if (flStatus == null) {
        break missingId;
      }

      id = R.id.iv_userhead;
      AvatarImageView ivUserhead = ViewBindings.findChildViewById(rootView, id);
      if (ivUserhead == null) {
        break missingId;
      }

      id = R.id.msg_status;
      ImageView msgStatus = ViewBindings.findChildViewById(rootView, id);
      if (msgStatus == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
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

      id = R.id.tv_ack;
      TextView tvAck = ViewBindings.findChildViewById(rootView, id);
      if (tvAck == null) {
        break missingId;
      }

      id = R.id.tv_content;
      AppCompatTextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_delivered;
      TextView tvDelivered = ViewBindings.findChildViewById(rootView, id);
      if (tvDelivered == null) {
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

      return new ChatRowSendMergeBinding((ChildClickableView) rootView, bubble, checkbox, divider,
          flStatus, ivUserhead, msgStatus, progressBar, rlContent, timestamp, tvAck, tvContent,
          tvDelivered, tvMergeTitle, tvTip);
    }
    // Example: with bubble, checkbox and divider found but fl_status missing, id is R.id.fl_status
    // here, and the message ends with its package:id/fl_status name. Ids after it are not checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

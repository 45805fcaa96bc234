/*
 * Turns the chat_row_send_unknow layout into one object that holds its root and ten child views,
 * so callers skip repeated ID lookups. Either inflate overload builds the view tree and passes it
 * to bind. bind looks up each required ID in a fixed order and hands the results to the private
 * constructor. The first ID it cannot find stops the search and raises a NullPointerException that
 * names that resource. The root must be a ChildClickableView, because bind casts to it.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valdanor.im.chat.R;
import com.valdanor.im.uikit.widget.FixTextView;
import com.valdanor.im.uikit.widget.image.AvatarImageView;
import com.valdanor.im.uikit.widget.views.ChildClickableView;

/**
 * Instances come only from bind, because the constructor is private, so every field is filled and
 * non-null once an object exists.
 */
public final class ChatRowSendUnknowBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which returns the narrower ChildClickableView type
   * instead of plain View.
   */
  @NonNull
  private final ChildClickableView rootView;

  @NonNull
  public final LinearLayout bubble;

  @NonNull
  public final CheckBox checkbox;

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

  @NonNull
  public final FixTextView tvContent;

  private ChatRowSendUnknowBinding(@NonNull ChildClickableView rootView, @NonNull LinearLayout bubble,
      @NonNull CheckBox checkbox, @NonNull FrameLayout flStatus, @NonNull AvatarImageView ivUserhead,
      @NonNull ImageView msgStatus, @NonNull ProgressBar progressBar, @NonNull RelativeLayout rlContent,
      @NonNull TextView timestamp, @NonNull TextView tvAck, @NonNull FixTextView tvContent) {
    this.rootView = rootView;
    this.bubble = bubble;
    this.checkbox = checkbox;
    this.flStatus = flStatus;
    this.ivUserhead = ivUserhead;
    this.msgStatus = msgStatus;
    this.progressBar = progressBar;
    this.rlContent = rlContent;
    this.timestamp = timestamp;
    this.tvAck = tvAck;
    this.tvContent = tvContent;
  }

  @Override
  @NonNull
  public ChildClickableView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout parameters from a container and nothing is
   * attached.
   */
  @NonNull
  public static ChatRowSendUnknowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatRowSendUnknowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so its layout parameters apply to the root. Passing false also
    // makes inflate return the layout's own root rather than the parent, which bind needs.
    View root = inflater.inflate(R.layout.chat_row_send_unknow, parent, false);
    // Adding the view here requires a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatRowSendUnknowBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block. That skips the return and falls through
    // to the error path below.
    missingId: {
      // id is set before every lookup so that, on a miss, it still holds the ID that failed. For
      // example, if bubble and checkbox are found but fl_status is not, the message names
      // fl_status.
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
      FixTextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a ChildClickableView.
      return new ChatRowSendUnknowBinding((ChildClickableView) rootView, bubble, checkbox, flStatus,
          ivUserhead, msgStatus, progressBar, rlContent, timestamp, tvAck, tvContent);
    }
    // getResourceName turns the numeric ID into its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

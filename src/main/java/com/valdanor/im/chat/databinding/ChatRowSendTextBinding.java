/*
 * Holds typed references to the children of the chat_row_send_text layout, including a nested
 * binding for its reply section. The inflate overloads inflate the layout and pass its root to
 * bind. bind looks up eleven required children in declaration order. For ll_reply_view it hands
 * the found view to ChatReplyRightContentBinding.bind rather than storing the view itself. A
 * missing child makes bind throw NullPointerException naming its id, and the constructor just
 * stores what bind found.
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
 * All fields are final and set once by the private constructor, so instances come only from bind.
 */
public final class ChatRowSendTextBinding implements ViewBinding {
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

  /**
   * Holds a nested binding, not a view, so the reply section's own children are reached through
   * this object's fields.
   */
  @NonNull
  public final ChatReplyRightContentBinding llReplyView;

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

  /**
   * Performs no checks and relies on bind to supply only resolved views and the nested binding.
   */
  private ChatRowSendTextBinding(@NonNull ChildClickableView rootView, @NonNull LinearLayout bubble,
      @NonNull CheckBox checkbox, @NonNull FrameLayout flStatus, @NonNull AvatarImageView ivUserhead,
      @NonNull ChatReplyRightContentBinding llReplyView, @NonNull ImageView msgStatus,
      @NonNull ProgressBar progressBar, @NonNull RelativeLayout rlContent,
      @NonNull TextView timestamp, @NonNull TextView tvAck, @NonNull FixTextView tvContent) {
    this.rootView = rootView;
    this.bubble = bubble;
    this.checkbox = checkbox;
    this.flStatus = flStatus;
    this.ivUserhead = ivUserhead;
    this.llReplyView = llReplyView;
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
   * With no parent, the layout root's layout_ attributes give no LayoutParams until the row is
   * added to a container.
   */
  @NonNull
  public static ChatRowSendTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatRowSendTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only to build fitting LayoutParams. attachToRoot is false so the call
    // returns the row root that bind needs, not parent.
    View root = inflater.inflate(R.layout.chat_row_send_text, parent, false);
    // parent must be non-null whenever attachToParent is true, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Searches the descendants of rootView, not the root itself. The root must be a
   * ChildClickableView or the cast in the return throws ClassCastException.
   */
  @NonNull
  public static ChatRowSendTextBinding bind(@NonNull View rootView) {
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

      id = R.id.ll_reply_view;
      // Looked up as a plain View because only the nested binding below needs its concrete class.
      View llReplyView = ViewBindings.findChildViewById(rootView, id);
      if (llReplyView == null) {
        break missingId;
      }
      // A child missing inside the reply section makes this nested bind throw its own
      // NullPointerException. That exception names the inner id, not ll_reply_view, because it
      // does not pass through the missingId break.
      ChatReplyRightContentBinding binding_llReplyView = ChatReplyRightContentBinding.bind(llReplyView);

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
      // Typed as FixTextView, so a plain TextView with this id fails the assignment with
      // ClassCastException.
      FixTextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      return new ChatRowSendTextBinding((ChildClickableView) rootView, bubble, checkbox, flStatus,
          ivUserhead, binding_llReplyView, msgStatus, progressBar, rlContent, timestamp, tvAck,
          tvContent);
    }
    // Example: if bubble through ll_reply_view resolve but msg_status is absent, id holds
    // R.id.msg_status and the message ends with its package:id/msg_status name. Later ids are not
    // checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds typed references to the ten required children of the chat_row_send_rich_text layout. The
 * inflate overloads inflate that layout and call bind on its root. bind resolves each child by id
 * in declaration order and wraps them, along with the root cast to ChildClickableView, in a new
 * instance. A missing child stops bind with a NullPointerException naming that child's id.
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
import com.valdanor.im.uikit.widget.image.AvatarImageView;
import com.valdanor.im.uikit.widget.views.ChildClickableView;

/**
 * Instances exist only through bind, because the constructor is private. All references are final
 * and non-null once built.
 */
public final class ChatRowSendRichTextBinding implements ViewBinding {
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
   * bind only checks that this container exists. Nothing inside it is bound here, so its children
   * must be found or added by the caller.
   */
  @NonNull
  public final LinearLayout llRichTextItemView;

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

  private ChatRowSendRichTextBinding(@NonNull ChildClickableView rootView,
      @NonNull LinearLayout bubble, @NonNull CheckBox checkbox, @NonNull FrameLayout flStatus,
      @NonNull AvatarImageView ivUserhead, @NonNull LinearLayout llRichTextItemView,
      @NonNull ImageView msgStatus, @NonNull ProgressBar progressBar,
      @NonNull RelativeLayout rlContent, @NonNull TextView timestamp, @NonNull TextView tvAck) {
    this.rootView = rootView;
    this.bubble = bubble;
    this.checkbox = checkbox;
    this.flStatus = flStatus;
    this.ivUserhead = ivUserhead;
    this.llRichTextItemView = llRichTextItemView;
    this.msgStatus = msgStatus;
    this.progressBar = progressBar;
    this.rlContent = rlContent;
    this.timestamp = timestamp;
    this.tvAck = tvAck;
  }

  @Override
  @NonNull
  public ChildClickableView getRoot() {
    return rootView;
  }

  /**
   * Without a parent, the layout root's layout_ attributes become no LayoutParams until the row is
   * added to some container.
   */
  @NonNull
  public static ChatRowSendRichTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatRowSendRichTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching builds LayoutParams that match the parent and
    // still returns the row root. Attaching here would return parent instead.
    View root = inflater.inflate(R.layout.chat_row_send_rich_text, parent, false);
    // A true attachToParent with a null parent fails on this addView call, so the flag requires a
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Searches descendants of rootView only. A root that is not a ChildClickableView fails the final
   * cast with ClassCastException.
   */
  @NonNull
  public static ChatRowSendRichTextBinding bind(@NonNull View rootView) {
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

      id = R.id.ll_rich_text_item_view;
      // The generic lookup is cast to LinearLayout on assignment, so a view of another class with
      // this id throws ClassCastException, not the NullPointerException below.
      LinearLayout llRichTextItemView = ViewBindings.findChildViewById(rootView, id);
      if (llRichTextItemView == null) {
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

      return new ChatRowSendRichTextBinding((ChildClickableView) rootView, bubble, checkbox,
          flStatus, ivUserhead, llRichTextItemView, msgStatus, progressBar, rlContent, timestamp,
          tvAck);
    }
    // Example: if every view up to iv_userhead is present but ll_rich_text_item_view is missing,
    // id holds that id here and the message carries its package:id/ll_rich_text_item_view name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

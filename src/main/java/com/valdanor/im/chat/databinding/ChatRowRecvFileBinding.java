/*
 * Binds the chat_row_recv_file row: a ChildClickableView root and nine required children, among
 * them a bubble, a checkbox, an avatar and several text and image views. inflate builds the row
 * and passes it to bind. bind looks up each child by id in a fixed order and returns a binding
 * only when all nine are present; otherwise it throws a NullPointerException naming the first
 * missing id. getRoot returns the ChildClickableView, not a LinearLayout as in the other rows.
 */
package com.valdanor.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.im.chat.R;
import com.valdanor.im.uikit.widget.image.AvatarImageView;
import com.valdanor.im.uikit.widget.views.ChildClickableView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ChatRowRecvFileBinding implements ViewBinding {
  /**
   * Typed as ChildClickableView, so bind's cast requires the layout's root to be that class or a
   * subclass.
   */
  @NonNull
  private final ChildClickableView rootView;

  @NonNull
  public final LinearLayout bubble;

  @NonNull
  public final CheckBox checkbox;

  @NonNull
  public final ImageView ivFile;

  @NonNull
  public final AvatarImageView ivUserhead;

  @NonNull
  public final RelativeLayout rlContent;

  @NonNull
  public final TextView timestamp;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvFileSize;

  @NonNull
  public final TextView tvUserid;

  /**
   * All ten arguments come from bind after each one has been null-checked, so every field is set
   * and none is null.
   */
  private ChatRowRecvFileBinding(@NonNull ChildClickableView rootView, @NonNull LinearLayout bubble,
      @NonNull CheckBox checkbox, @NonNull ImageView ivFile, @NonNull AvatarImageView ivUserhead,
      @NonNull RelativeLayout rlContent, @NonNull TextView timestamp, @NonNull TextView tvContent,
      @NonNull TextView tvFileSize, @NonNull TextView tvUserid) {
    this.rootView = rootView;
    this.bubble = bubble;
    this.checkbox = checkbox;
    this.ivFile = ivFile;
    this.ivUserhead = ivUserhead;
    this.rlContent = rlContent;
    this.timestamp = timestamp;
    this.tvContent = tvContent;
    this.tvFileSize = tvFileSize;
    this.tvUserid = tvUserid;
  }

  @Override
  @NonNull
  public ChildClickableView getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatRowRecvFileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatRowRecvFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the row itself; parent only supplies layout
    // parameters unless attachToParent asks for addView.
    View root = inflater.inflate(R.layout.chat_row_recv_file, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatRowRecvFileBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported below.
    int id;
    missingId: {
      // Children are checked in alphabetical order of their ids, from bubble to tv_userid. A
      // layout missing both checkbox and tv_userid is reported as missing checkbox.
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

      id = R.id.iv_file;
      ImageView ivFile = ViewBindings.findChildViewById(rootView, id);
      if (ivFile == null) {
        break missingId;
      }

      id = R.id.iv_userhead;
      // Assignment casts to AvatarImageView, so a plain ImageView under iv_userhead throws
      // ClassCastException.
      AvatarImageView ivUserhead = ViewBindings.findChildViewById(rootView, id);
      if (ivUserhead == null) {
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

      id = R.id.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_file_size;
      TextView tvFileSize = ViewBindings.findChildViewById(rootView, id);
      if (tvFileSize == null) {
        break missingId;
      }

      id = R.id.tv_userid;
      TextView tvUserid = ViewBindings.findChildViewById(rootView, id);
      if (tvUserid == null) {
        break missingId;
      }

      // The root is cast only after all nine lookups succeed; a wrong root type appears as
      // ClassCastException at this point.
      return new ChatRowRecvFileBinding((ChildClickableView) rootView, bubble, checkbox, ivFile,
          ivUserhead, rlContent, timestamp, tvContent, tvFileSize, tvUserid);
    }
    // id holds the child that failed, for example package:id/tv_file_size, which gives "Missing
    // required view with ID: package:id/tv_file_size".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

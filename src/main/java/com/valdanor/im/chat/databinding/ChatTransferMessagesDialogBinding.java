/*
 * Binds the chat_transfer_messages_dialog layout to typed fields. Both inflate overloads build the
 * view tree and pass its root to bind. bind looks up the eight required children by id and builds
 * an instance only when every one of them is found. Callers then reach the widgets through the
 * public final fields and place getRoot() in a dialog or parent, and each inflate or bind call
 * returns a new instance for the tree it was given.
 */
package com.valdanor.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import com.valdanor.im.chat.R;
import com.valdanor.im.uikit.widget.image.AvatarImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ChatTransferMessagesDialogBinding implements ViewBinding {
  /**
   * Top-level view of the layout; its LinearLayout type matches the cast in bind, and getRoot
   * returns it unchanged.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final AppCompatEditText etMessage;

  @NonNull
  public final AvatarImageView ivAvatar;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final AppCompatTextView tvContent;

  @NonNull
  public final AppCompatTextView tvName;

  @NonNull
  public final TextView tvOk;

  @NonNull
  public final TextView tvTitle;

  /**
   * Only bind calls this, after it has checked every view for null, so the NonNull annotations
   * hold for each instance.
   */
  private ChatTransferMessagesDialogBinding(@NonNull LinearLayout rootView, @NonNull View divider,
      @NonNull AppCompatEditText etMessage, @NonNull AvatarImageView ivAvatar,
      @NonNull TextView tvCancel, @NonNull AppCompatTextView tvContent,
      @NonNull AppCompatTextView tvName, @NonNull TextView tvOk, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.divider = divider;
    this.etMessage = etMessage;
    this.ivAvatar = ivAvatar;
    this.tvCancel = tvCancel;
    this.tvContent = tvContent;
    this.tvName = tvName;
    this.tvOk = tvOk;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatTransferMessagesDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout params from, so the root's
    // layout_* attributes are dropped; use the three-argument form when the parent is known.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatTransferMessagesDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here; passing parent only lets the inflater build suitable layout
    // params for the root, and attaching is done separately below.
    View root = inflater.inflate(R.layout.chat_transfer_messages_dialog, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatTransferMessagesDialogBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // Each step stores its id before the lookup, so after a break, id holds exactly the view that
    // was not found; when several are missing, the order of these checks decides which one is
    // reported.
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.et_message;
      AppCompatEditText etMessage = ViewBindings.findChildViewById(rootView, id);
      if (etMessage == null) {
        break missingId;
      }

      id = R.id.iv_avatar;
      AvatarImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_content;
      AppCompatTextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_name;
      AppCompatTextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_ok;
      TextView tvOk = ViewBindings.findChildViewById(rootView, id);
      if (tvOk == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root type fails here
      // with ClassCastException instead of the missing-view message.
      return new ChatTransferMessagesDialogBinding((LinearLayout) rootView, divider, etMessage,
          ivAvatar, tvCancel, tvContent, tvName, tvOk, tvTitle);
    }
    // getResourceName turns the numeric id into its resource name, so a missing et_message is
    // reported by name rather than as a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

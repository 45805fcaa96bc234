/*
 * Gives typed access to the eight child views of the chat_row_recv_rich_text layout under a
 * ChildClickableView root. inflate builds the layout and delegates to bind, which resolves each id
 * in turn and either builds the binding from all eight views or throws a NullPointerException
 * naming the first id not found.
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
import com.valdanor.im.uikit.widget.image.AvatarImageView;
import com.valdanor.im.uikit.widget.views.ChildClickableView;

public final class ChatRowRecvRichTextBinding implements ViewBinding {
  /**
   * Exposed through getRoot with its ChildClickableView type.
   */
  @NonNull
  private final ChildClickableView rootView;

  @NonNull
  public final RelativeLayout bubble;

  @NonNull
  public final CheckBox checkbox;

  @NonNull
  public final AvatarImageView ivUserhead;

  @NonNull
  public final LinearLayout llRichTextItemView;

  @NonNull
  public final RelativeLayout rlContent;

  @NonNull
  public final TextView timestamp;

  @NonNull
  public final TextView tvAdminTag;

  @NonNull
  public final TextView tvUserid;

  /**
   * Private, so every instance comes from bind with all eight views present; each is stored as
   * passed.
   */
  private ChatRowRecvRichTextBinding(@NonNull ChildClickableView rootView,
      @NonNull RelativeLayout bubble, @NonNull CheckBox checkbox,
      @NonNull AvatarImageView ivUserhead, @NonNull LinearLayout llRichTextItemView,
      @NonNull RelativeLayout rlContent, @NonNull TextView timestamp, @NonNull TextView tvAdminTag,
      @NonNull TextView tvUserid) {
    this.rootView = rootView;
    this.bubble = bubble;
    this.checkbox = checkbox;
    this.ivUserhead = ivUserhead;
    this.llRichTextItemView = llRichTextItemView;
    this.rlContent = rlContent;
    this.timestamp = timestamp;
    this.tvAdminTag = tvAdminTag;
    this.tvUserid = tvUserid;
  }

  @Override
  @NonNull
  public ChildClickableView getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatRowRecvRichTextBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the row gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatRowRecvRichTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached in every case so the returned root is the row itself; parent, when
    // given, only supplies layout params here.
    View root = inflater.inflate(R.layout.chat_row_recv_rich_text, parent, false);
    // Requires a non-null parent when true; otherwise addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatRowRecvRichTextBinding bind(@NonNull View rootView) {
    // A missing child view leaves the block with its id kept for the error message.
    int id;
    // Lookups run in this order and stop at the first miss, so with iv_userhead and timestamp both
    // absent only iv_userhead appears in the error.
    missingId: {
      id = R.id.bubble;
      RelativeLayout bubble = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.ll_rich_text_item_view;
      LinearLayout llRichTextItemView = ViewBindings.findChildViewById(rootView, id);
      if (llRichTextItemView == null) {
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

      id = R.id.tv_userid;
      TextView tvUserid = ViewBindings.findChildViewById(rootView, id);
      if (tvUserid == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeeded; the cast throws a ClassCastException if the
      // root is not a ChildClickableView.
      return new ChatRowRecvRichTextBinding((ChildClickableView) rootView, bubble, checkbox,
          ivUserhead, llRichTextItemView, rlContent, timestamp, tvAdminTag, tvUserid);
    }
    // Only a break gets here; getResourceName yields the full package:id/entry name of the failed
    // id, such as one ending in id/ll_rich_text_item_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

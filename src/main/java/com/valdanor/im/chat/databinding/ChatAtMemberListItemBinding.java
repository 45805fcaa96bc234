/*
 * Binds one row of the at-member list under a RelativeLayout root: a divider view, an
 * AvatarImageView, a manager-tag text and a name text. The inflate overloads create the views and
 * hand them to bind. bind looks up the four children in turn and throws, naming the first one that
 * is absent.
 */
package com.valdanor.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.im.chat.R;
import com.valdanor.im.uikit.widget.image.AvatarImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ChatAtMemberListItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as a plain View, so a view of any class with this id satisfies bind.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final AvatarImageView ivAvatar;

  @NonNull
  public final TextView tvManagerTag;

  @NonNull
  public final TextView tvName;

  private ChatAtMemberListItemBinding(@NonNull RelativeLayout rootView, @NonNull View divider,
      @NonNull AvatarImageView ivAvatar, @NonNull TextView tvManagerTag, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.divider = divider;
    this.ivAvatar = ivAvatar;
    this.tvManagerTag = tvManagerTag;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatAtMemberListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatAtMemberListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed for layout params only. attachToParent true adds the row with addView
    // and needs a non-null parent.
    View root = inflater.inflate(R.layout.chat_at_member_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatAtMemberListItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      // The order divider, avatar, tag, name decides which id appears in the error when more than
      // one view is missing.
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.iv_avatar;
      // The generic return is inferred as AvatarImageView, so a view of another class with this id
      // fails with ClassCastException.
      AvatarImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.tv_manager_tag;
      TextView tvManagerTag = ViewBindings.findChildViewById(rootView, id);
      if (tvManagerTag == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      return new ChatAtMemberListItemBinding((RelativeLayout) rootView, divider, ivAvatar,
          tvManagerTag, tvName);
    }
    // Reports the missing view by its resource name, not by the raw integer id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds the views of the chat_select_image_list_item layout: a RelativeLayout root with an
 * AvatarImageView and an ImageView with the ID iv_remove. Callers either inflate the layout or
 * bind an existing view, and get back an object whose fields are never null.
 */
package com.valdanor.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valdanor.im.chat.R;
import com.valdanor.im.uikit.widget.image.AvatarImageView;

public final class ChatSelectImageListItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AvatarImageView ivImage;

  @NonNull
  public final ImageView ivRemove;

  private ChatSelectImageListItemBinding(@NonNull RelativeLayout rootView,
      @NonNull AvatarImageView ivImage, @NonNull ImageView ivRemove) {
    this.rootView = rootView;
    this.ivImage = ivImage;
    this.ivRemove = ivRemove;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatSelectImageListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatSelectImageListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching keeps the parent's layout parameters while
    // still returning the item's own root.
    View root = inflater.inflate(R.layout.chat_select_image_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatSelectImageListItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in declaration order, so a missing iv_image is reported even when iv_remove is
      // also absent.
      id = R.id.iv_image;
      AvatarImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.iv_remove;
      ImageView ivRemove = ViewBindings.findChildViewById(rootView, id);
      if (ivRemove == null) {
        break missingId;
      }

      // Reaching this line means both lookups succeeded; the root is cast to RelativeLayout.
      return new ChatSelectImageListItemBinding((RelativeLayout) rootView, ivImage, ivRemove);
    }
    // The label structure leaves id at the failed ID, and getResourceName turns it into a readable
    // name for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

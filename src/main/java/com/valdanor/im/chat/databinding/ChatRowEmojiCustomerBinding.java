/*
 * Binds chat_row_emoji_customer, an ImageView with no children, exposing it as both getRoot() and
 * image. bind does no id lookup, only a null check and a cast.
 */
package com.valdanor.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.im.chat.R;

import androidx.viewbinding.ViewBinding;

public final class ChatRowEmojiCustomerBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  /**
   * Alias of rootView; setting an image on it changes the root itself.
   */
  @NonNull
  public final ImageView image;

  private ChatRowEmojiCustomerBinding(@NonNull ImageView rootView, @NonNull ImageView image) {
    this.rootView = rootView;
    this.image = image;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatRowEmojiCustomerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatRowEmojiCustomerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is handled by the addView below, not by inflate, and needs a non-null parent.
    View root = inflater.inflate(R.layout.chat_row_emoji_customer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatRowEmojiCustomerBinding bind(@NonNull View rootView) {
    // Without this check a null root would pass the cast and be stored, since casting null
    // succeeds.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    ImageView image = (ImageView) rootView;
    return new ChatRowEmojiCustomerBinding((ImageView) rootView, image);
  }
}

/*
 * Binds a layout whose root is itself an ImageView with no children, so bind only checks for null
 * and casts the inflated view rather than searching for ids.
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

public final class ChatRowEmojiAddBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  /**
   * Refers to the same ImageView as rootView.
   */
  @NonNull
  public final ImageView tvEmoji;

  private ChatRowEmojiAddBinding(@NonNull ImageView rootView, @NonNull ImageView tvEmoji) {
    this.rootView = rootView;
    this.tvEmoji = tvEmoji;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatRowEmojiAddBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatRowEmojiAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; parent gives layout params and must be non-null when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.chat_row_emoji_add, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatRowEmojiAddBinding bind(@NonNull View rootView) {
    // Guards a null argument despite @NonNull, failing with the message rootView before the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not an ImageView throws ClassCastException here.
    ImageView tvEmoji = (ImageView) rootView;
    return new ChatRowEmojiAddBinding((ImageView) rootView, tvEmoji);
  }
}

/*
 * Wraps the chat_row_emoji layout, whose root is a single ImageView, giving it both as the root
 * and as tvEmoji. With no child lookups, bind never reports a missing id.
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

public final class ChatRowEmojiBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  /**
   * Same object as rootView, not a child.
   */
  @NonNull
  public final ImageView tvEmoji;

  private ChatRowEmojiBinding(@NonNull ImageView rootView, @NonNull ImageView tvEmoji) {
    this.rootView = rootView;
    this.tvEmoji = tvEmoji;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatRowEmojiBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the view is inflated detached without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatRowEmojiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.chat_row_emoji, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatRowEmojiBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast fails with ClassCastException when the root is another view class; otherwise both
    // fields get this one view.
    ImageView tvEmoji = (ImageView) rootView;
    return new ChatRowEmojiBinding((ImageView) rootView, tvEmoji);
  }
}
